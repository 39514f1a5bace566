package com.pelvalix.mirror.dlna.bean;

import com.google.gson.e_2;
import com.google.gson.u.c_2;

public class StartAppBean {
    /**
     * package is a Java keyword and cannot name a field, so the field is packageName and c_2
     * carries the word.
     */
    @c_2(value = "package")
    public String packageName;
    
    public int mode;
    @c_2(value = "intent")
    public IntentData intent;

    public StartAppBean(String _packageName,int _mode,IntentData _intent){
        packageName = _packageName;
        mode = _mode;
        intent = _intent;
}
    
    /**
     * Builds a throwaway bean and returns e_2.toJson of it, keeping a null _intent as null.
     */
    public static String getData(String _packageName,int _mode,IntentData _intent) {
        StartAppBean bean = new StartAppBean(_packageName, _mode, _intent);
        e_2 gson = new e_2();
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
     * Unlike the ScreenSaverListBean beans, this is not Serializable, and cmp, action and data
     * stay null until set.
     */
    public static class IntentData{
        @c_2(value = "cmp")
        public ComponentName cmp;
        @c_2(value = "act")
        public String action;
        @c_2(value = "data")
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
         * This nested class, not android.content.ComponentName, is what cmp holds, and with no
         * no-argument constructor both names are given at creation.
         */
        public static class ComponentName{
            @c_2(value = "packageName")
            public String packageName;
            @c_2(value = "className")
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
