#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:build-classpath (initialize) wrote the
# paths of every resolved AAR to target/aars/main.path and target/aars/test.path.
#  1. unzips each AAR to target/aars/<name>/, puts its classes.jar (+ libs/*.jar) into target/classes (main AARs)
#     or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  2. runs aapt (Debian's, v1, API 29) over src/main/res + every AAR's res/ -> R.java for the app and each library
#     package + a binary resource apk
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
# Needs: bash, sed, find, the JDK's jar (JAVA_HOME_FOR_JAR=${java.home}), Debian's aapt + android-framework-res.
set -euo pipefail

: "${BASEDIR:?BASEDIR not set}" "${BUILD_DIR:?BUILD_DIR not set}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR=${JAVA_HOME_FOR_JAR:+$JAVA_HOME_FOR_JAR/bin/}jar

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AARS=$BUILD_DIR/aars
GEN=$BUILD_DIR/generated-sources/r
OUT=$BUILD_DIR/android
TEST_CFG_DIR=$BUILD_DIR/generated-test-resources/robolectric/com/android/tools

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-res.sh: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# ---- 1. unzip each AAR, put its classes onto the class path ----------------------------------------------
unpack_aars() { # <file with the AAR paths, ':'-separated> <class output dir>; prints the unpacked dirs
  local list=$1 dest=$2 aar name dir j stamps=$AARS/stamps-$(basename "$2")
  [ -s "$list" ] || return 0
  [ -f "$dest/META-INF/.aar-classes" ] || rm -rf "$stamps"   # class dir wiped (e.g. a clean of it): all again
  mkdir -p "$dest/META-INF" "$stamps"
  while IFS= read -r -d : aar || [ -n "$aar" ]; do
    aar=${aar%$'\n'}
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)            # artifactId-version: a new version gets a new dir
    dir=$AARS/$name
    if [ ! -f "$dir/.unpacked" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && "$JAR" xf "$aar")
      # aapt v1 quirks: AAPT2's short form <id name="x"/> (lifecycle, savedstate), format= on android: attrs
      # inside declare-styleable (constraintlayout), @id/ used before its @+id/ (material layouts)
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<id name="([^"]+)">[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]+)"[[:space:]]*/>#<attr name="\1"/>#g' \
          -e 's#<attr name="(android:[^"]+)" format="[^"]*"[[:space:]]*/>#<attr name="\1"/>#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      fi
      touch "$dir/.unpacked"
    fi
    if [ ! -f "$stamps/$name" ]; then
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$j" ]; then (cd "$dest" && "$JAR" xf "$j"); fi
      done
      rm -f "$dest/META-INF/MANIFEST.MF"
      touch "$stamps/$name"
    fi
    echo "$dir"
  done < "$list"
  touch "$dest/META-INF/.aar-classes"
}
mkdir -p "$AARS"
unpack_aars "$AARS/main.path" "$BUILD_DIR/classes" > "$AARS/main.dirs"   # (a file, not <(...): errors must stop us)
unpack_aars "$AARS/test.path" "$BUILD_DIR/test-classes" > "$AARS/test.dirs"
mapfile -t MAIN_AARS < "$AARS/main.dirs"

# ---- 2. aapt -------------------------------------------------------------------------------------------
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PACKAGE=$(manifest_package "$MANIFEST")
[ -n "$APP_PACKAGE" ] || { echo "android-res.sh: no package=\"...\" in $MANIFEST" >&2; exit 1; }

res_args=(-S "$APP_RES")
extra=()
for d in "${MAIN_AARS[@]}"; do            # in Maven's resolution order; app res first = highest priority
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # a library needs its own R class only if it has symbols (R.txt not empty)
  if [ -s "$d/R.txt" ]; then
    pkg=$(manifest_package "$d/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then extra+=("$pkg"); fi
  fi
done
# the app's own module packages whose R the code imports (they share the app's resources)
for pkg in ${OWN_R_PACKAGES:-}; do extra+=("$pkg"); done
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
extra_args=()
if [ ${#extra[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)")
fi

rm -rf "$GEN"; mkdir -p "$GEN" "$OUT"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" "${extra_args[@]}" \
  -J "$GEN" -F "$OUT/resources.ap_"

# ---- 2b. the source lists: src/main/java + stubs/ minus the globs in build.excludes (one a line, # comments),
#          target/kotlin-sources.txt for kotlinc (.kt + .java) and target/java-src/ (links to the .java files) for javac
excl_patterns=()
EXCLUDES_FILE=${BUILD_EXCLUDES_FILE:-$BASEDIR/build.excludes}
if [ -f "$EXCLUDES_FILE" ]; then
  while IFS= read -r line; do
    line=${line%%#*}; line=${line//[[:space:]]/}
    [ -n "$line" ] && excl_patterns+=("$line")
  done < "$EXCLUDES_FILE"
fi
excluded() { # <path relative to src/main/java>; * in a [[ == ]] pattern also matches '/'
  local p
  for p in "${excl_patterns[@]}"; do
    [[ $1 == $p || $1 == ${p#\*\*/} ]] && return 0
  done
  return 1
}
: > "$BUILD_DIR/kotlin-sources.txt"; rm -rf "$BUILD_DIR/java-src"
for SRC in "$BASEDIR/src/main/java" "$BASEDIR/stubs"; do
  [ -d "$SRC" ] || continue
  while IFS= read -r f; do
    rel=${f#"$SRC"/}
    excluded "$rel" && continue
    printf '%s\n' "$f" >> "$BUILD_DIR/kotlin-sources.txt"
    case $f in *.java) mkdir -p "$BUILD_DIR/java-src/$(dirname "$rel")"; ln -s "$f" "$BUILD_DIR/java-src/$rel";; esac
  done < <(find "$SRC" -type f \( -name '*.kt' -o -name '*.java' \) | sort)
done
# the tests the same way (links in target/java-test-src), so that a test of a file that is kept out stays out too
rm -rf "$BUILD_DIR/java-test-src"; mkdir -p "$BUILD_DIR/java-test-src"
if [ -d "$BASEDIR/src/test/java" ]; then
  while IFS= read -r f; do
    rel=${f#"$BASEDIR/src/test/java"/}
    excluded "$rel" && continue
    mkdir -p "$BUILD_DIR/java-test-src/$(dirname "$rel")"; ln -s "$f" "$BUILD_DIR/java-test-src/$rel"
  done < <(find "$BASEDIR/src/test/java" -type f \( -name '*.kt' -o -name '*.java' \) | sort)
fi
mkdir -p "$BUILD_DIR/generated-sources/kotlin-anchor"
echo '// only here so that kotlin-maven-plugin does not skip: the real sources come from target/kotlin-sources.txt' \
  > "$BUILD_DIR/generated-sources/kotlin-anchor/Anchor.kt"

# ---- 3. Robolectric: com/android/tools/test_config.properties (4.18.1 reads exactly these three keys) ----
mkdir -p "$TEST_CFG_DIR"
cat > "$TEST_CFG_DIR/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
