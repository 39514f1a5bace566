#!/usr/bin/env bash
# Starts the app as a user would, under Robolectric: the manifest's launcher activity, or the activity named by the
# first argument (a class name from the manifest) with optional intent extras key=value ...; saves a PNG of the window
# in target/screenshots/ and prints the texts the window shows.
#   tools/run-app.sh                                      # the launcher
#   tools/run-app.sh com.selsarix.tvpi.module.mine.AboutActivity
set -euo pipefail
cd "$(dirname "$0")/.."
activity=${1:-}; shift || true
extras=$(IFS=,; echo "$*")
mvn -B -ntp -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapp.activity="$activity" -Dapp.extras="$extras" -DtrimStackTrace=false
cat target/surefire-reports/com.selsarix.tvpi.AppRunner-output.txt 2>/dev/null | grep -E '^(activity|screenshot|text): ' || true
