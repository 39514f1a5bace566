/*
 * Keeps one device identifier in a static cache that an init method fills and getVUID reads back.
 * Each init variant first looks in SharedPreferences under "vuid". Variants that use storage then
 * look in a vuid.bin file on external storage and copy whichever value they find to the other
 * store, so the two stay in step. When no store holds a value, the variant takes
 * GetPhoneInformation's UUID or, when that is empty or phone permission is lacking, the MD5 of the
 * Wi-Fi MAC. Run an init method before getVUID, which returns an empty string until then.
 */
package com.selsarix.tvpi.data.device;

import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.data.device.DeviceInfo;
import com.selsarix.tvpi.library.network.okhttp.media.Md5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Random;

public class VUIDHelper {

    private static String TAG = "StatCenter";
    private static int sVuidLen = 16;  //VUID 由VuGenerateLen位有效字符串和挟2位校验码组成的字符串
    /**
     * Cached identifier set by the init methods or setVuid; null until one of them runs.
     */
    private static String sVuid;       //最终Vuid存放处

    private static String sSpName = "STAT_CONFIG";
    private static String sCharPool = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Any non-null, non-empty string passes; content and length are not checked.
     */
    public static boolean checkVuid(String vuid) {
        if(vuid != null && vuid.length() != 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Uses the application context; the init methods fall back to the MAC hash when this returns
     * null or empty.
     */
    public static String generateVuid(){
       return GetPhoneInformation.getMyUUID(BaseApplication.getContext());
    }

    /**
     * Builds a vuid.bin path inside a fixed directory under external storage and creates that
     * directory if needed. Returns null only when the directory neither exists nor can be made;
     * the file itself is not created here.
     */
    public static File getExternalVuidFile(){
        String targetDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + "com.obbetia.smarthome" + "/zredkey";
        File dir = new File(targetDir);
        File vuidFile = null;
        if(dir.exists() || dir.mkdirs()){
            vuidFile = new File(dir.getAbsolutePath() + "/vuid.bin");
        }else{
            Log.e(TAG, "getExternalVuidFile. " + dir.getAbsolutePath() + " create FAIL!");
            return vuidFile;
        }
        return vuidFile;
    }
    /**
     * Never returns null: an unset cache yields "", so callers need no null check.
     */
    public static String getVUID(){

        Log.d(TAG, "getVUID: " + sVuid);
        if(sVuid == null){
            return "";
        }else{
            return sVuid;
        }
    }
    
    /**
     * Uses only the internal store: it reuses the SharedPreferences value, or else saves the Wi-Fi
     * MAC hash there. The external file is neither read nor written.
     */
    public static void initNoPerimission(){
        sVuid = getVuidInternal();
        if(!checkVuid(sVuid)){
            sVuid = Md5Util.getMD5String(DeviceInfo.getInstance().wifiMac);           // because don't have READ_PHONE_STATE permission
            saveVuidInternal(sVuid);
        }
    }

    /**
     * The lookup order is internal, then external, then generated. Because of this order, a
     * SharedPreferences value wins over a different value in the file, and the file is overwritten
     * to match.
     */
    public static void initVuid(){
        sVuid = getVuidInternal();
        if(checkVuid(sVuid)) {
            saveVuidExternal(sVuid);
            return;
        }else{
            sVuid = getVuidExternal();
            if(checkVuid(sVuid)) {
                saveVuidInternal(sVuid);
                return;
            }else{
                sVuid = generateVuid();  // 生成VUID
                if(!checkVuid(sVuid)){
                    sVuid = Md5Util.getMD5String(DeviceInfo.getInstance().wifiMac);
                }
                // The new value goes to both stores, so on a later run either store can restore
                // the other.
                saveVuidExternal(sVuid);
                saveVuidInternal(sVuid);
                return;
            }
        }
    }

    /**
     * Same flow as initVuid, except that a newly made value is always the Wi-Fi MAC hash and
     * GetPhoneInformation is skipped.
     */
    public static void initVuidNoPhonePermission(){
        sVuid = getVuidInternal();
        if(checkVuid(sVuid)) {
            saveVuidExternal(sVuid);
            return;
        }else{
            sVuid = getVuidExternal();
            if(checkVuid(sVuid)) {
                saveVuidInternal(sVuid);
                return;
            }else{
                sVuid = Md5Util.getMD5String(DeviceInfo.getInstance().wifiMac);           // because don't have READ_PHONE_STATE permission
                saveVuidExternal(sVuid);
                saveVuidInternal(sVuid);
                return;
            }
        }
    }

    /**
     * Never touches the external file. An internal hit is kept as it is; otherwise a UUID, or the
     * MAC hash when the UUID is empty, is stored only in SharedPreferences.
     */
    public static void initVuidNoStoragePermission(){
        sVuid = getVuidInternal();
        if(checkVuid(sVuid)) {
            return;
        }else{
            sVuid = generateVuid();
            if(checkVuid(sVuid)) {
                saveVuidInternal(sVuid);
                return;
            }else {
                sVuid = Md5Util.getMD5String(DeviceInfo.getInstance().wifiMac);
                saveVuidInternal(sVuid);
                return;
            }
        }
    }


    /**
     * Reads only the first line of vuid.bin. Returns null when the directory can't be made, the
     * file is missing or the read fails, and also for an empty file, since readLine returns null
     * at end of stream.
     */
    public static String getVuidExternal(){
        String vuid = null;
        File vuidFile = getExternalVuidFile();
        if(vuidFile == null){
            Log.e(TAG, "getVuidExternal.getExternalVuidFile FAIL.");
            return vuid;
        }
        BufferedReader bf = null;
        try{
            bf = new BufferedReader(new FileReader(vuidFile));
        }catch (FileNotFoundException e){
            e.printStackTrace();
            return vuid;
        }

        try{
            vuid = bf.readLine();
        }catch (IOException e) {
            e.printStackTrace();
            return vuid;
        }finally{
            try{
                bf.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        return vuid;
    }
    /**
     * Mode 0 is private mode; returns "" when nothing is stored, which checkVuid reports as
     * invalid.
     */
    public  static String getVuidInternal(){
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(sSpName, 0);
        String vuid = sp.getString("vuid", "");
        return vuid;
    }

    /**
     * Replaces the cache only; neither store is updated.
     */
    public static void setVuid(String vuid){
        sVuid = vuid;
    }

    /**
     * Overwrites the file with the string's bytes in the default charset and adds no newline, so
     * getVuidExternal reads the value back as one line. Returns false when the file can't be
     * located, opened or written; a failed close does not change the result.
     */
    public static boolean saveVuidExternal(String vuid){
        boolean ret = true;
        File vuidFile = getExternalVuidFile();
        if(vuidFile == null){
            ret = false;
            Log.e(TAG, "saveVuidExternal.getExternalVuidFile FAIL!");
            return ret;
        }
        Log.d(TAG, "saveVuidExternal, " + vuidFile.getAbsolutePath());
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(vuidFile);
        }catch(FileNotFoundException e){
            e.printStackTrace();
            ret = false;
            return ret;
        }
        try{
            fos.write(vuid.getBytes());
        }catch(IOException e){
            e.printStackTrace();
            ret = false;
        }finally{
            try{
                fos.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean saveVuidInternal(String vuid){
        boolean ret = true;
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(sSpName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("vuid", vuid);
        // commit writes synchronously and returns whether the write succeeded.
        ret = editor.commit();    //save vuid in sp
        return ret;
    }

    private static String generateVuid(int vuvuidLen){
        String workString = "";
        int pos = 0;
        int poolLen;
        int a = 0, b = 0; //校验字符的取值
        char c = '0';
        poolLen = sCharPool.length();
        //init mac
        String mac = DeviceInfo.getInstance().wifiMac;
        for(int i = 0; i < mac.length(); i++){
            pos = (int)mac.charAt(i)%poolLen;
            c = sCharPool.charAt(pos);
            workString += c;
            a = a + ((int)c&0x0F);
            b = b + (((int)c>>4)&0x0F);
        }
        //init imei
        String imei = DeviceInfo.getInstance().imei;
        for(int i = 0; i < imei.length(); i++){
            pos = (int)imei.charAt(i)%poolLen;
            c = sCharPool.charAt(pos);
            workString += c;
            a = a + ((int)c&0x0F);
            b = b + (((int)c>>4)&0x0F);
        }
        //init random
        for (int i = 0; i < vuvuidLen - 2; i++) {
            Random rd = new Random();
            pos = rd.nextInt(poolLen);
            c = sCharPool.charAt(pos);
            workString += c;
            a = a + ((int)c&0x0F);
            b = b + (((int)c>>4)&0x0F);
        }
        //gen check
        a = a % poolLen;
        workString += sCharPool.charAt(a);
        b = b % poolLen;
        workString += sCharPool.charAt(b);
        return workString;
    }
}
