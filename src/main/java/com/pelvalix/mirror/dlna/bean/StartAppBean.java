/*
 * Describes a request to start an app as a package name, an integer mode and an optional intent,
 * and getData serializes it with Gson. The nested IntentData and ComponentName carry an intent's
 * component, action and data under the short JSON keys cmp, act and data, so the JSON nests three
 * levels deep.
 */
package com.pelvalix.mirror.dlna.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class StartAppBean {
    /**
     * package is a Java keyword and cannot name a field, so the field is packageName and
     * SerializedName carries the word.
     */
    @SerializedName(value = "package")
    public String packageName;
    
    /**
     * mode has no SerializedName, so it appears under the key mode, and its accepted values are
     * not checked here.
     */
    public int mode;
    /**
     * This annotation repeats the field name, so it changes nothing in the JSON.
     */
    @SerializedName(value = "intent")
    public IntentData intent;

    public StartAppBean(String _packageName,int _mode,IntentData _intent){
        packageName = _packageName;
        mode = _mode;
        intent = _intent;
}
    
    /**
     * Builds a throwaway bean and returns Gson.toJson of it, keeping a null _intent as null.
     */
    public static String getData(String _packageName,int _mode,IntentData _intent) {
        StartAppBean bean = new StartAppBean(_packageName, _mode, _intent);
        Gson gson = new Gson();
        return gson.toJson(bean);
    }
    
    

    public String getPackageName() {
        return packageName;
    }

    public int getMode() {
        return mode;
    }

    public IntentData getIntent() {
        return intent;
    }

    public void setPackageName( String packageName ) {
        this.packageName = packageName;
    }

    public void setMode( int mode ) {
        this.mode = mode;
    }

    public void setIntent( IntentData intent ) {
        this.intent = intent;
    }



    /**
     * IntentData has no constructor, so it is built empty and filled through setters or by Gson;
     * unset fields stay null and a default Gson leaves them out.
     */
    public static class IntentData{
        @SerializedName(value = "cmp")
        public ComponentName cmp;
        /**
         * The field is action but the JSON key is act, so readers of the output must match act.
         */
        @SerializedName(value = "act")
        public String action;
        @SerializedName(value = "data")
        public String data;
        
        public ComponentName getCmp() {
            return cmp;
        }
        public String getAction() {
            return action;
        }
        public String getData() {
            return data;
        }
        public void setCmp( ComponentName cmp ) {
            this.cmp = cmp;
        }
        public void setAction( String action ) {
            this.action = action;
        }
        public void setData( String data ) {
            this.data = data;
        }
        /**
         * ComponentName here is this nested class, not Android's; its two annotations repeat the
         * field names.
         */
        public static class ComponentName{
            @SerializedName(value = "packageName")
            public String packageName;
            @SerializedName(value = "className")
            public String className;
            public ComponentName(String _packageName,String _className){
                packageName = _packageName;
                className = _className;
            }
            public String getClassName() {
                return className;
            }
            public String getPackageName() {
                return packageName;
            }
            public void setClassName( String className ) {
                this.className = className;
            }
            public void setPackageName( String packageName ) {
                this.packageName = packageName;
            }
        }
    }
    
    
    
    
    
}
