/*
 * Keeps print-upload state in Android SharedPreferences as Gson JSON, with each kind of data in
 * its own named preferences file: the last payment result, the no-Wi-Fi upload switch, a map of
 * uploaded file hashes, the upload order, the queue of upload file groups and the group in
 * progress, the current order info, a shopping-cart snapshot and compression progress. Each getter
 * reads a string and returns null, an empty map, false, -1 or "" when it is blank, and otherwise
 * deserializes it. Each setter serializes the value and commits it synchronously. The payment and
 * cart getters wipe their file after reading, so a stored value can be read once. Other methods
 * walk the stored photo paths to check that local files exist, add up their sizes, or delete
 * cached images.
 */
package com.bravovex.print.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravovex.common.util.FileSizeUtil;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.bean.pay.OrderResult;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.bean.upload.OrderInfo;
import com.bravovex.print.bean.upload.UploadOrder;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadFilesSpManager {
    /**
     * Used as both the preferences file name and the key inside it for the payment result JSON.
     */
    public final static String SP_PAY_WX_ORDER_DATA = "sp_pay_wx_order_data";

    /**
     * File and key for a JSON snapshot of the cart list, which is wiped as soon as it is read
     * back.
     */
    public final static String SP_BATE_UPLOAD_SHOPPINGCAR_DATA = "sp_bate_upload_shoppingcar_data";//购物车之前缓存的数据

    /**
     * File and key for the boolean that allows uploading without Wi-Fi. When the key is absent,
     * the value reads as false.
     */
    public final static String SP_UPLOAD_NO_WIFI_KEY = "sp_upload_no_wifi_key";

    /**
     * File and key for the JSON map of uploaded file hashes.
     */
    public final static String SP_UPLOAD_FILES_SHA1_MAP_KEY = "sp_upload_files_sha1_map_key";

    public final static String SP_UPLOAD_ORDER_TAG = "SP_UPLOAD_ORDER_TAG";

    /**
     * One preferences file shared by the upload queue under SP_UPLOADFILES_KEY and the service
     * flag under SP_START_UPLOAD_SERVICE_STATUS, so clearing the whole file erases both.
     */
    public final static String SP_NAME_UPLOADFILES_NAME = "sp_name_uploadFiles_name";

    public final static String SP_UPLOADFILES_KEY = "sp_uploadFiles_key";

    /**
     * File and key for the OrderInfo that photos are added to one at a time.
     */
    public final static String SP_CURRENT_UPLOAD_ORDERINFO_KEY = "sp_current_upload_order_info_key";

    /**
     * Separate file for the single group being uploaded now, kept apart from the queue file.
     */
    public final static String SP_NAME_CURRENT_UPLOAD_FILES_NAME = "sp_name_current_upload_files_name";

    public final static String SP_CURRENT_UPLOAD_FILES_KEY = "sp_current_upload_files_key";

    /**
     * Key stored inside SP_NAME_UPLOADFILES_NAME, not in a file of its own.
     */
    public static final String SP_START_UPLOAD_SERVICE_STATUS = "sp_start_upload_service_status";

    /**
     * File holding the two compress keys below, which are always written together.
     */
    public final static String SP_COMPRESS_ONLY_ID_POS = "sp_compress_only_id_pos";
    public final static String SP_KEY_COMPRESS_ONLY_ID = "sp_key_compress_only_id";
    public final static String SP_KEY_COMPRESS_POS = "sp_key_compress_pos";
    /**
     * 单例变量
     */
    private static UploadFilesSpManager sysInstance;
    /**
     * 上下文
     */
    private Context context;
    /**
     * One Gson instance reused for every read and write. It is built in the constructor, so it is
     * non-null once getInstance returns.
     */
    private  Gson gson=null;
    /**
     * 私有构造函数
     * @param context
     */
    private UploadFilesSpManager(Context context) {
        gson=new Gson();
        this.context = context;
    }

    /**
     * 单例的简单实现
     * @param context
     * @return
     */
    public static UploadFilesSpManager getInstance(Context context) {
        if (sysInstance == null) {
            // Stores the application context, so the long-lived singleton does not hold on to the
            // caller's Activity or Service.
            sysInstance = new UploadFilesSpManager(context.getApplicationContext());
        }
        return sysInstance;
    }


    //获取订单的缓存数据
    public OrderResult getWxOderResult(){
        OrderResult orderResult=null;
        SharedPreferences sp = context.getSharedPreferences(SP_PAY_WX_ORDER_DATA,Context.MODE_PRIVATE);
        // A missing key reads as "", which the blank check below turns into a null result.
        String data=sp.getString(SP_PAY_WX_ORDER_DATA,"");
        if(!StringUtils.isBlank(data)){
            orderResult= gson.fromJson(data,new TypeToken<OrderResult>() {}.getType());
        }
        // Clears the whole file after reading, so a second call returns null until
        // saveWxOrderRerult runs again.
        sp.edit().clear().commit();
        return orderResult;
    }
    //保存订单数据到缓存
    public void saveWxOrderRerult(OrderResult OrderRerultData){
        SharedPreferences sp = context.getSharedPreferences(SP_PAY_WX_ORDER_DATA,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Overwrites any earlier result, so only the latest payment result is kept.
        editor.putString(SP_PAY_WX_ORDER_DATA, gson.toJson(OrderRerultData));
        editor.commit();

    }

    /**
     * 获取非wifi情况下是否上传
     */
    public boolean getUploadNoWifiState(){
        SharedPreferences sp = context.getSharedPreferences(SP_UPLOAD_NO_WIFI_KEY,Context.MODE_PRIVATE);
        return sp.getBoolean(SP_UPLOAD_NO_WIFI_KEY,false);

    }
    /**
     * 保存非wifi情况下是否上传
     * @param nowifiUpload
     */
    public void saveUploadNoWifiState(boolean nowifiUpload){
        SharedPreferences sp = context.getSharedPreferences(SP_UPLOAD_NO_WIFI_KEY,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_UPLOAD_NO_WIFI_KEY, nowifiUpload);
        editor.commit();
    }
    /**
     * 清除非Wifi设置
     */
    public void clearUploadNoWifiState(){
        SharedPreferences sp = context.getSharedPreferences(SP_UPLOAD_NO_WIFI_KEY,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing the key makes getUploadNoWifiState fall back to false.
        editor.remove(SP_UPLOAD_NO_WIFI_KEY);
        editor.commit();
    }
    /**
     * 从缓存中获得已上传的附件sha1
     * @return
     */
    public Map<String,String> getSha1MapFromSp(){
        // Starts as an empty map, so callers get a non-null map when nothing is stored and can put
        // into it straight away.
        Map<String,String> sha1map=new HashMap<>();
        SharedPreferences sp = context.getSharedPreferences(SP_UPLOAD_FILES_SHA1_MAP_KEY,Context.MODE_PRIVATE);
        String data=sp.getString(SP_UPLOAD_FILES_SHA1_MAP_KEY,"");
        if(!StringUtils.isBlank(data)){
            sha1map= gson.fromJson(data,new TypeToken<Map<String,String>>() {}.getType());
        }
        return sha1map;
    }
    /**
     * 将已上传的文件sha1保存到缓存中
     * @param sha1map
     */
    public void saveUploadedSha1Map2Sp(Map<String ,String> sha1map){
        SharedPreferences sp = context.getSharedPreferences(SP_UPLOAD_FILES_SHA1_MAP_KEY,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Replaces the stored map as a whole, so callers must pass the full map (get, put, save)
        // or earlier hashes are lost.
        editor.putString(SP_UPLOAD_FILES_SHA1_MAP_KEY, gson.toJson(sha1map));
        editor.commit();
    }
    /**
     * 清楚缓存中附件上传的sha1
     */
    public void clearUploadedSha1Map2Sp(){
        SharedPreferences sp = context.getSharedPreferences(SP_UPLOAD_FILES_SHA1_MAP_KEY,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SP_UPLOAD_FILES_SHA1_MAP_KEY);
        editor.commit();
    }
    /**
     * 保存订单信息到缓存
     * @param uploadOrder
     */
    public void saveUploadOrder2Sp(UploadOrder uploadOrder){
        SharedPreferences sp = context.getSharedPreferences(SP_UPLOAD_ORDER_TAG,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_UPLOAD_ORDER_TAG, gson.toJson(uploadOrder));
        editor.commit();
    }
    /**
     * 从缓存中获取订单信息
     * @return
     */
    public UploadOrder getUploadOrderFormSp(){
        // Stays null when no order is stored or the stored string is blank.
        UploadOrder uploadOrder=null;
        SharedPreferences sp = context.getSharedPreferences(SP_UPLOAD_ORDER_TAG,Context.MODE_PRIVATE);
        String data=sp.getString(SP_UPLOAD_ORDER_TAG,"");
        if(!StringUtils.isBlank(data)){
            uploadOrder= gson.fromJson(data,new TypeToken<UploadOrder>() {}.getType());
        }
        return uploadOrder;
    }
    /**
     * 清楚缓存中的订单信息
     */
    public void clearUploadOrderData(){
        SharedPreferences sp = context.getSharedPreferences(SP_UPLOAD_ORDER_TAG,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SP_UPLOAD_ORDER_TAG);
        editor.commit();
    }
    /**
     * 保存所有上传文件到缓存
     * @param PhotoBean
     */
    public void saveAllUploadFilesBean(List<UploadFilesBean> PhotoBean){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_UPLOADFILES_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Rewrites the whole queue, replacing whatever list was stored before.
        editor.putString(SP_UPLOADFILES_KEY, gson.toJson(PhotoBean));
        editor.commit();
    }
    /**
     * 清空缓存中的所有上传文件
     */
    public void removeAllUploadFilesBean(){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_UPLOADFILES_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SP_UPLOADFILES_KEY);
        editor.commit();
    }
    /**
     * 保存一个上传文件到缓存
     * @param Files
     */
    public void saveUploadFilesBean(UploadFilesBean Files){
        // Read-modify-write on the stored queue: load the list, append one bean, rewrite all of
        // it. There is no duplicate check, so saving the same bean twice stores it twice.
        List<UploadFilesBean> allfiles=getAllUploadFilesBean();
        if(allfiles==null){
            allfiles=new ArrayList<>();
        }
        allfiles.add(Files);
        saveAllUploadFilesBean(allfiles);
    }

    /**
     * 从缓存中获取所有上传文件
     * @return
     */
    public List<UploadFilesBean> getAllUploadFilesBean(){
        List<UploadFilesBean> allfiles=null;
        // With no context this returns null, the same result as an empty store.
        if(context!=null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME_UPLOADFILES_NAME, Context.MODE_PRIVATE);
            String data = sp.getString(SP_UPLOADFILES_KEY, "");
            if (!StringUtils.isBlank(data)) {
                allfiles = gson.fromJson(data, new TypeToken<List<UploadFilesBean>>() {
                }.getType());
            }
        }
        return allfiles;
    }
    /**
     * 获取所有附件（eventId 未使用）
     * @param eventId
     * @return
     */
    public List<UploadFilesBean> getAllUploadFilesBeanByEventID(String eventId){
        // eventId is never read. The result matches getAllUploadFilesBean except that context is
        // not checked.
        List<UploadFilesBean> allfiles=null;
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_UPLOADFILES_NAME,Context.MODE_PRIVATE);
        String data=sp.getString(SP_UPLOADFILES_KEY,"");
        if(!StringUtils.isBlank(data)){
            allfiles= gson.fromJson(data,new TypeToken<List<UploadFilesBean>>() {}.getType());
        }
        return allfiles;
    }
    /**
     * 从缓存中获取所有需要上传的文件数量
     * @return
     */
    public int getAllUploadFilesCount(){
        // Adds up getFilesCount over every stored bean. For example, beans with 3 and 5 files give
        // 8, and an empty store gives 0.
        int count=0;
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_UPLOADFILES_NAME,Context.MODE_PRIVATE);
        String data=sp.getString(SP_UPLOADFILES_KEY,"");
        if(!StringUtils.isBlank(data)){
            List<UploadFilesBean> allfiles= gson.fromJson(data,new TypeToken<List<UploadFilesBean>>() {}.getType());
            for (UploadFilesBean files:allfiles) {
                count+=files.getFilesCount();
            }
        }
        return count;
    }
    /**
     * 计算所有上传文件的数量
     * @param allFiles
     * @return
     */
    public int getAllUploadFilesCount(List<UploadFilesBean> allFiles){
        int count=0;
        // A null or empty list gives 0 without touching storage.
        if(allFiles!=null&&allFiles.size()>0) {
            for (UploadFilesBean files : allFiles) {
                count += files.getFilesCount();
            }
        }
        return count;
    }
    /*********************************************************
     * 从缓存中获取当前上传订单信息
     * @return
     */
    public OrderInfo getCurrentUploadOrderInfo() {
        OrderInfo currentOrderInfo = null;
        SharedPreferences sp = context.getSharedPreferences(SP_CURRENT_UPLOAD_ORDERINFO_KEY, Context.MODE_PRIVATE);
        String data = sp.getString(SP_CURRENT_UPLOAD_ORDERINFO_KEY, "");
        if (!StringUtils.isBlank(data)) {
            // Null when nothing is stored. Callers such as updateCurrentOrderInfoAddPhotoEntry
            // then build a new OrderInfo.
            currentOrderInfo = gson.fromJson(data, new TypeToken<OrderInfo>() {}.getType());
        }
        return currentOrderInfo;
    }

    /**
     * 保存当前上传订单信息到缓存
     * @param currentOrderInfo
     */
    private void saveCurrentOrderInfo(OrderInfo currentOrderInfo) {

        // Private, so outside code changes the current order info only through
        // updateCurrentOrderInfoAddPhotoEntry, which reads it, edits it and writes it back here.
        SharedPreferences sp = context.getSharedPreferences(SP_CURRENT_UPLOAD_ORDERINFO_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_CURRENT_UPLOAD_ORDERINFO_KEY, gson.toJson(currentOrderInfo));
        editor.commit();
    }

    /**
     * 清楚缓存数据
     */
    public void cleanCurrentOrderInfo() {
        // Removing the key makes the next updateCurrentOrderInfoAddPhotoEntry start a new order
        // from its arguments.
        SharedPreferences sp = context.getSharedPreferences(SP_CURRENT_UPLOAD_ORDERINFO_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SP_CURRENT_UPLOAD_ORDERINFO_KEY);
        editor.commit();
    }

    /**
     * 订单缓存信息添加一个图片，如果缓存为空就会新建订单信息
     *
     * @param photosEntity 图片信息实体
     * @param product_type 产品类型
     * @param count        产品数量
     * @param pid          产品编号
     * @param layoutid     产品样式ID
     * @param layoutText   产品排版文字
     * @param orientation  方向
     * @param only_id      上传图片ID串
     */
    public void updateCurrentOrderInfoAddPhotoEntry(OrderInfo.PhotosEntity photosEntity, String product_type, String count, String pid, int orientation, String only_id, int layoutid, String layoutText) {
        // pid, product_type, count and orientation are applied only when no order is stored yet.
        // An existing order keeps the values it was created with.
        OrderInfo orderInfo = getCurrentUploadOrderInfo();
        if (orderInfo == null) {
            //新建订单
            orderInfo = new OrderInfo();
            orderInfo.setPid(pid);
            orderInfo.setType(product_type);
            // count must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException for anything else, including null.
            orderInfo.setCount(Integer.parseInt(count));
            // Converts degrees to quarter turns by integer division: 90 gives 1 and 270 gives 3,
            // while 45 gives 0. Zero or negative degrees leave orientation at its default.
            if (orientation > 0) {
                int oritation = orientation / 90;
                orderInfo.setOrientation(oritation);
            }
        }
        if (photosEntity != null) {
            // The key joins product id and upload id, so pid "12" with only_id "ab" becomes
            // "12ab". Adding the same pair again replaces the earlier photo instead of adding a
            // second one.
            orderInfo.getMapPhotos().put(pid + only_id, photosEntity);
        }
        if (photosEntity != null) {
            if (-1 != layoutid) {
                // Text is recorded only for a real layout (not -1) whose string id, for example 7
                // becoming "7", has no entry yet, so the first text for a layout wins.
                if (orderInfo.getTitle_mapper().get(layoutid + "") == null) {
                    orderInfo.getTitle_mapper().put(layoutid + "", layoutText);
                }
            }
        }
        // Runs even when photosEntity is null, so such a call still creates and stores a new order
        // when none existed.
        saveCurrentOrderInfo(orderInfo);

    }
    /*******************************************************
     * 从缓存中获取当前上传文件信息
     * @return
     */
    public UploadFilesBean getCurrentUploadFilesBean(){
        UploadFilesBean uploadFilesBean=null;
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_CURRENT_UPLOAD_FILES_NAME,Context.MODE_PRIVATE);
        String data=sp.getString(SP_CURRENT_UPLOAD_FILES_KEY,"");
        if(!StringUtils.isBlank(data)){
            // Null when nothing is stored. Otherwise a fresh copy, so changing the returned bean
            // does not touch storage until saveCurrentUploadFilesBean is called.
            uploadFilesBean= gson.fromJson(data,new TypeToken<UploadFilesBean>() {}.getType());
        }
        return uploadFilesBean;
    }
    /*******************************************************
     * 向缓存中保存当前上传文件信息
     */
    public void saveCurrentUploadFilesBean(UploadFilesBean uploadFilesBean){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_CURRENT_UPLOAD_FILES_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Overwrites the previous current group, so only one group at a time is treated as in
        // progress.
        editor.putString(SP_CURRENT_UPLOAD_FILES_KEY, gson.toJson(uploadFilesBean));
        editor.commit();
    }
    /*******************************************************
     * 从缓存中清楚当前文件信息
     */
    public void clearCurrentUploadFilesBean(){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_CURRENT_UPLOAD_FILES_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SP_CURRENT_UPLOAD_FILES_KEY);
        editor.commit();
    }
    /**
     * 根据onlyId 从缓存中删除相应附件信息
     * @param onlyId
     */
    public void deleteCurrentBeanFromAllUploadFilesBean(String onlyId){
        // Each call works on a freshly parsed copy of the queue and must save it back for the
        // removal to persist.
        List<UploadFilesBean> uploadFiles=getAllUploadFilesBean();
        if(uploadFiles!=null&&uploadFiles.size()>0){
            int location=-1;
            int filesSize=uploadFiles.size();
            for(int i=0;i<filesSize;i++)
            {
                //查找相同ID
                UploadFilesBean filebean=uploadFiles.get(i);
                // Compares ids ignoring case and stops at the first match, so only one bean is
                // removed even if several share the id. onlyId must not be null.
                if(onlyId.equalsIgnoreCase(filebean.getId())){
                    location=i;
                    break;
                }
            }
            if(location!=-1){
                uploadFiles.remove(location);
            }
            // When the last bean is removed, the key itself is deleted, so getAllUploadFilesBean
            // later returns null rather than an empty list.
            if(uploadFiles!=null&&uploadFiles.size()>0) {
                saveAllUploadFilesBean(uploadFiles);
            }else{//没有上传任务清空全部
               removeAllUploadFilesBean();
            }
        }
    }
    /** 更新service运行状态到缓存 */
    public void updateServiceRunningStatus(boolean running) {
        // Written into the queue's file, so removeAllUploadFilesBean leaves this flag in place,
        // while clearShareForUploadFilesData erases it.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_UPLOADFILES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_START_UPLOAD_SERVICE_STATUS, running);
        editor.commit();
    }
    /** 清除所有文件上传缓存信息 */
    public void clearShareForUploadFilesData() {
        // Clears the queue file (queue list and service flag) and the current-group file. The
        // order info, hash map, upload order and compress data stay as they are.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_UPLOADFILES_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
        SharedPreferences sp2 = context.getSharedPreferences(SP_NAME_CURRENT_UPLOAD_FILES_NAME, Context.MODE_PRIVATE);
        sp2.edit().clear().commit();
    }

    /**
     * 检测所有工具是否有文件不存在情况
     */
    public List<ShoppingCarSimple> checkProductFilesExsit(List<ShoppingCarSimple> shoppingCarSimples) {
        // A null or empty list is only logged and returned unchanged.
        if (shoppingCarSimples != null && shoppingCarSimples.size() > 0) {
            List<Photo> shoppingCarSimple_Productjson = new ArrayList<>();
            for (ShoppingCarSimple shoppingCarSimple : shoppingCarSimples) {
                // Items of type "5" skip every file check and are marked as having their files.
                if (shoppingCarSimple.getType1().equals("5")){//类型5不验证
                    shoppingCarSimple.setIsnofile(false);
                    continue;
                }
                if (!TextUtils.isEmpty(shoppingCarSimple.getProductjson())) {
                    // The product JSON is expected to be a list of Photo objects, each carrying a
                    // local path.
                    shoppingCarSimple_Productjson = new Gson().fromJson(shoppingCarSimple.getProductjson(), new TypeToken<List<Photo>>(){}.getType());
                    // For type "2", a Photo whose path is the first photo's front path is
                    // appended. For example, photos a and b with front f lead to checks on a, b
                    // and f, so a missing front image also flags the item.
                    if (shoppingCarSimple.getType1().equals("2")) {//类型2 同时检查正面图片
                        if(shoppingCarSimple_Productjson!=null&&shoppingCarSimple_Productjson.size()>0){
                            Photo mPhoto=shoppingCarSimple_Productjson.get(0);
                            Photo frontPhoto=new Photo();
                            frontPhoto.setPath(mPhoto.getFrontPath());
                            shoppingCarSimple_Productjson.add(frontPhoto);
                        }
                    }

                    // Stops at the first empty or missing path and sets the flag to true. Items
                    // whose files all exist are not set to false here, so they keep whatever flag
                    // they already had.
                    for (Photo photo:shoppingCarSimple_Productjson) {
                         if(!TextUtils.isEmpty(photo.getPath())) {
                             File file = new File(photo.getPath());
                             if (!file.exists()) {
                                 shoppingCarSimple.setIsnofile(true);
                                 break;
                             }
                         }else{
                             shoppingCarSimple.setIsnofile(true);
                             break;
                         }
                    }
                } else {
                    // An item with no product JSON is flagged as missing files.
                    shoppingCarSimple.setIsnofile(true);
                }
            }
        }
        LogUtil.gx("", "检测工具结果："+shoppingCarSimples);
        return shoppingCarSimples;
    }
    /**
     * 统计所有缓存图片的大小
     */
    public String getAllPhotoSizeAndCheckExsit(){
        String fileSize="";
        long allsize=0;
        // The current group is appended to the freshly parsed queue copy only, and only when it
        // has photos, so storage itself is not changed.
        UploadFilesBean currentBean=getCurrentUploadFilesBean();
        List<UploadFilesBean> filesBeans=getAllUploadFilesBean();
        if(currentBean!=null&&currentBean.getUploadfiles()!=null&&currentBean.getUploadfiles().size()>0){
            if(filesBeans==null){
                filesBeans=new ArrayList<>();
            }
            filesBeans.add(currentBean);
        }
        if(filesBeans!=null&&filesBeans.size()>0){
            for(UploadFilesBean bean:filesBeans){
                // A null bean or a bean with a null photo list counts as incomplete, and the
                // method returns "" right away.
                if(bean!=null&&bean.getUploadfiles()!=null) {
                    List<Photo> photoList=bean.getUploadfiles();
                    for (Photo photo:photoList){
                        if(!TextUtils.isEmpty(photo.getPath())){
                            File file=new File(photo.getPath());
                            if(file.exists()){
                                try {
                                    // If reading a size fails, the error is printed and that file
                                    // adds nothing, so the total can be lower than the real size.
                                    long tempSize=FileSizeUtil.getFileSize(file);
                                    allsize+=tempSize;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // The first missing file ends the whole scan, so no partial total
                                // is returned.
                                return "";//文件不完整
                            }
                        }else{
                            return "";//文件不完整
                        }
                    }
                }else{
                    return "";//文件不完整
                }
            }
        }
        // A total of 0, including an empty store, also returns "", so callers cannot tell "no
        // files" apart from "incomplete".
        if(allsize!=0) {
            fileSize += FileSizeUtil.FormetFileSize(allsize);
        }
        return fileSize;//空字符代表文件不完整或大小为0,有数据代表大小
    }
    /***
     * 检测所有图片上传是文件是否存在
     * @return
     */
    public boolean checkAllFilesIsExsit(){
        UploadFilesBean currentBean=getCurrentUploadFilesBean();
        List<UploadFilesBean> filesBeans=getAllUploadFilesBean();
        // Gathers the queue plus the current group the same way as getAllPhotoSizeAndCheckExsit,
        // but only checks that each file exists.
        if(currentBean!=null&&currentBean.getUploadfiles()!=null&&currentBean.getUploadfiles().size()>0){
            if(filesBeans==null){
                filesBeans=new ArrayList<>();
            }
            filesBeans.add(currentBean);
        }
        if(filesBeans!=null&&filesBeans.size()>0){
            for(UploadFilesBean bean:filesBeans){
                if(bean!=null&&bean.getUploadfiles()!=null) {
                    List<Photo> photoList=bean.getUploadfiles();
                    for (Photo photo:photoList){
                        if(!TextUtils.isEmpty(photo.getPath())){
                            File file=new File(photo.getPath());
                            if(file.exists()){
                            }else{
                                return false;//文件不完整
                            }
                        }else{
                            return false;//文件不完整
                        }
                    }
                }else{
                    return false;//文件不完整
                }
            }
        }
        // Also reached when nothing is stored, so an empty queue counts as complete.
        return true;
    }
    /*********** 缓存购物车数据 *******************************/
    public void bateUploadShoppingCarData(List<ShoppingCarSimple> shoppingCarSimples) {
        SharedPreferences sp = context.getSharedPreferences(SP_BATE_UPLOAD_SHOPPINGCAR_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Overwrites any earlier snapshot. getBateUploadShoppingCarData returns it once and then
        // clears it.
        editor.putString(SP_BATE_UPLOAD_SHOPPINGCAR_DATA, gson.toJson(shoppingCarSimples));
        editor.commit();
    }
    //获取购物车的缓存数据
    public List<ShoppingCarSimple> getBateUploadShoppingCarData(){
        List<ShoppingCarSimple> uploadOrder=null;
        SharedPreferences sp = context.getSharedPreferences(SP_BATE_UPLOAD_SHOPPINGCAR_DATA,Context.MODE_PRIVATE);
        String data=sp.getString(SP_BATE_UPLOAD_SHOPPINGCAR_DATA,"");
        if(!StringUtils.isBlank(data)){
            uploadOrder= gson.fromJson(data,new TypeToken<List<ShoppingCarSimple>>() {}.getType());
        }
        // Clears the file after reading, so this snapshot can be retrieved only once.
        sp.edit().clear().commit();
        return uploadOrder;
    }

    // 清除购物车缓存 所有文件
    public void clearAllUploadShoppingCarCache() {
        // Reading through this getter also wipes the stored snapshot, so it is gone after this
        // call even if some deletes fail.
        List<ShoppingCarSimple> uploadOrder=getBateUploadShoppingCarData();
        if(uploadOrder!=null&&uploadOrder.size()>0) {
            for (ShoppingCarSimple shoppingCarSimple : uploadOrder) {
                // Deletes on the calling thread, so this call blocks until every listed image file
                // has been handled.
                deleteShoppingCarItemCurrentThread(shoppingCarSimple.getProductjson());
            }
        }
    }
    /***
     * 清除购物车缓存 子线程中执行
     * @param productJson
     */
    public void deleteShoppingCarItemInThread(final String productJson) {
        if(!TextUtils.isEmpty(productJson)) {
            // The JSON is parsed on the caller's thread and only the deletes run on the new
            // thread. The caller gets no signal when they finish.
            final List<Photo> photos = new Gson().fromJson(productJson, new TypeToken<List<Photo>>(){}.getType());
            if(photos!=null&&photos.size()>0) {
                    new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (Photo photo : photos) {
                            // Up to three local files per photo are removed: the cache path, the
                            // front image and the downloaded picup path. Each is deleted only if
                            // it exists.
                            if (!TextUtils.isEmpty(photo.getCachePath())) {
                                File file = new File(photo.getCachePath());  //上传的图片
                                if (file.exists()){//存在后删除
                                    file.delete();
                                }
                            }
                            if (!TextUtils.isEmpty(photo.getFrontPath())) {//正面图片
                                File file = new File(photo.getFrontPath());
                                if (file.exists()){//存在后删除
                                    file.delete();
                                }
                            }
                            if (!TextUtils.isEmpty(photo.getPicuppath())) {
                                File file = new File(photo.getPicuppath());  //普通下载到本地用来裁剪的图片 如果图片特别小可能和编辑后的裁剪图片为同一张
                                if (file.exists()){//存在后删除
                                    file.delete();
                                }
                            }
                        }
                    }
                }).start();
            }
        }
    }
    /***
     * 清除购物车缓存 当前线程中执行
     * @param productJson
     */
    public void deleteShoppingCarItemCurrentThread(final String productJson) {
        if(!TextUtils.isEmpty(productJson)) {
            List<Photo> photos = new Gson().fromJson(productJson, new TypeToken<List<Photo>>(){}.getType());
            if(photos!=null&&photos.size()>0) {
                for (Photo photo:photos) {
                    // Same three deletions as deleteShoppingCarItemInThread, done in order on the
                    // calling thread.
                    if (!TextUtils.isEmpty(photo.getCachePath())) {
                        File file = new File(photo.getCachePath());  //上传的图片
                        if (file.exists()){//存在后删除
                            file.delete();
                        }
                    }
                    if (!TextUtils.isEmpty(photo.getFrontPath())) {//正面图片
                        File file = new File(photo.getFrontPath());
                        if (file.exists()){//存在后删除
                            file.delete();
                        }
                    }
                    if (!TextUtils.isEmpty(photo.getPicuppath())) {
                        File file = new File(photo.getPicuppath());  //普通下载到本地用来裁剪的图片 如果图片特别小可能和编辑后的裁剪图片为同一张
                        if (file.exists()){//存在后删除
                            file.delete();
                        }
                    }
                }
            }
        }
    }
    // 保存订单压缩判定条件
    public void  saveCompressOnlyId_POS(String only_id, int pos) {
        // Both values go into one commit, so the stored id and position are always written as a
        // pair.
        SharedPreferences sp = context.getSharedPreferences(SP_COMPRESS_ONLY_ID_POS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_COMPRESS_ONLY_ID, only_id);
        editor.putInt(SP_KEY_COMPRESS_POS, pos);
        editor.commit();
    }
    // 获取缓存的ID
    public String getCompressOnly_id() {
        SharedPreferences sp = context.getSharedPreferences(SP_COMPRESS_ONLY_ID_POS,Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved.
        return sp.getString(SP_KEY_COMPRESS_ONLY_ID,"");
    }
    //获取缓存的压缩数量
    public  int getCompressPos() {
        SharedPreferences sp = context.getSharedPreferences(SP_COMPRESS_ONLY_ID_POS,Context.MODE_PRIVATE);
        // Returns -1 when no position has been saved, which lets callers tell that case apart from
        // position 0.
        return  sp.getInt(SP_KEY_COMPRESS_POS,-1);
    }
    //清除压缩数据
    public void  clearCompressData() {
        SharedPreferences sp = context.getSharedPreferences(SP_COMPRESS_ONLY_ID_POS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SP_KEY_COMPRESS_ONLY_ID);
        editor.remove(SP_KEY_COMPRESS_POS);
        // clear() empties the whole file when committed, which covers the two removals above as
        // well.
        editor.clear().commit();
    }
}
