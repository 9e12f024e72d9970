/*
 * Keeps the app's default SharedPreferences behind a lazily created singleton, and init must run
 * with a Context before any save method, since every save uses the editor without a null check.
 * The plain getters instead return their defaults while preferences is still null. User objects
 * are stored with Java serialization, then Base64-encoded through Base64Codec and saved as
 * strings: a UserBeen under "userinfo", and each InquiryUserInfo under "userinfo" plus its uid.
 * Every save commits synchronously right after its put.
 */
package com.oblevio.adviser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.oblevio.adviser.entity.InquiryUserInfo;
import com.oblevio.adviser.entity.UserBeen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPrefs {

    /**
     * Null until init runs; getString, getInt, getLong and getBoolean test this and fall back to
     * their defaults.
     */
    private SharedPreferences preferences;
    /**
     * A single editor is taken in init and reused by every save method.
     */
    private SharedPreferences.Editor editor;

    private static SharedPrefs instance;

    private SharedPrefs(){}


    /**
     * Creates the instance on first call; it holds no preferences until init is called.
     */
    public static SharedPrefs getInstance(){
        if(instance == null){
            instance = new SharedPrefs();
        }
        return instance;
    }

    public void init(final Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    public void saveString(String key, String value) {

        // A null value is skipped, so any earlier value under the key stays in place.
        if (value != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveLong(String key, Long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    //保存用户信息
    public void saveUserInfo(UserBeen userBeen) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // writeObject throws NotSerializableException, an IOException, if the object graph is
            // not Serializable; the catch below only logs it.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(userBeen);
            byte[] appBytes = baos.toByteArray();
            // Base64 text lets the serialized bytes be stored as an ordinary preference string.
            String base64code = new String(Base64Codec.encode(appBytes));
            editor.putString("userinfo", base64code);
            editor.commit();
            LogUtils.log("存储成功");

        } catch (IOException e) {
            LogUtils.log("存储失败:" + e.getMessage());

        }
    }

    //还原用户信息
    public void resetUserInfo() {

        // Overwrites the stored user with a default user whose id is 0, rather than removing the
        // key.
        UserBeen defaultUser = createDefaultUserInfo();
        saveUserInfo(defaultUser);
    }

    //创建一个默认的用户信息，id为0
    public static UserBeen createDefaultUserInfo() {
        UserBeen userBeen = new UserBeen();
        userBeen.id = 0;

        return userBeen;
    }

    //获取用户信息
    public UserBeen getUserInfo() {
        UserBeen userBeen = null;
        // A missing key yields the empty string, which is passed to decode unchanged.
        String base64code = preferences.getString("userinfo", "");

        byte[] appBytes = Base64Codec.decode(base64code);

        ByteArrayInputStream bais = new ByteArrayInputStream(appBytes);

        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            try {
                // A ClassNotFoundException leaves userBeen null.
                userBeen = (UserBeen) ois.readObject();
            } catch (ClassNotFoundException e) {

                e.printStackTrace();
                userBeen = null;
            }

        } catch (StreamCorruptedException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }

        // Null whenever deserialization fails, since every exception above is only printed.
        return userBeen;

    }
    public InquiryUserInfo getInquiryUserInfo(String uid) {
        InquiryUserInfo userInfo = null;
        // The key is "userinfo" joined with uid. For example, uid "42" reads "userinfo42", which
        // is what saveInquiryUserInfo wrote for an object whose uid is 42.
        String base64code = preferences.getString("userinfo"+uid, "");

        byte[] appBytes = Base64Codec.decode(base64code);

        ByteArrayInputStream bais = new ByteArrayInputStream(appBytes);

        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            // Any exception, a failed cast included, is caught, and null is returned.
            userInfo = (InquiryUserInfo) ois.readObject();
        }catch (Exception e) {

            e.printStackTrace();
        }

        return userInfo;

    }
    public void saveInquiryUserInfo(InquiryUserInfo inquiryUserInfo) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(inquiryUserInfo);
            byte[] appBytes = baos.toByteArray();
            String base64code = new String(Base64Codec.encode(appBytes));
            // Each uid gets its own entry, separate from the plain "userinfo" entry used by
            // saveUserInfo.
            editor.putString("userinfo" + inquiryUserInfo.uid, base64code);
            editor.commit();
        }catch (IOException e) {
            LogUtils.log("存储失败:" + e.getMessage());

        }
    }
    public void saveBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }


    public String getString(String key) {
        // Returns "" both for a missing key and before init.
        return (preferences == null) ? "" : preferences.getString(key, "");
    }

    public int getInt(String key) {
        // -1 stands for both a missing key and an uninitialized store, so a stored -1 cannot be
        // told apart from these.
        return (preferences != null) ? preferences.getInt(key, -1) : -1;
    }

    public long getLong(String key) {
        return (preferences != null) ? preferences.getLong(key, -1) : -1;
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        // defaultValue is also returned before init.
        return (this.preferences != null) ? preferences.getBoolean(key,defaultValue) : defaultValue;
    }

}
