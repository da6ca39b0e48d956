/*
 * Drives the in-game customer-service screens. It builds POST requests for the question history,
 * question types, a question's message thread, replies, new questions and ratings, then turns each
 * JSON reply into entries of the map from getMap(). Every request method fills a HashMap with
 * session, token, language, platform and "comefrom" values, wraps it in a GDPostBean tagged with a
 * request code, and hands it to jsonRequest. jsonRequestHandle later switches on that same code,
 * always stores "code", and adds "list", "msg", "isFinish" or type arrays depending on the server
 * code. The class also groups the device's JPEG and PNG images by folder for attachment picking,
 * and validates question input before sending.
 */
package com.gd.platform.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDCsOnlineDetailInfo;
import com.gd.platform.dto.GDCsQAList;
import com.gd.platform.dto.GDImageFloder;
import com.gd.platform.dto.GDQuestionListInfo;
import com.gd.platform.dto.GDQuestionType;
import com.gd.platform.dto.GDQuestionTypeList;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDFileUtil;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.MD5;
import com.gd.utils.ResLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GDCsOnlineAction extends GDAction {

	public GDCsOnlineAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {
		
	}

	/**
	 * Runs when a reply arrives, and requestId tells which request it answers. 1000 counts as
	 * success in every branch. For the history, "isFinish" is true on a login failure (1001) and
	 * false for an empty history (3505) or any other error.
	 */
	@Override
	public void jsonRequestHandle(JSONObject json, int requestId, int code, GDPostBean post) {
		Map<String, Object> map = getMap();
		map.put("code", code);
		switch (requestId) {
			case GDRequestCode.GD_REQUEST_CODE_GET_QUESTION_LIST:
				if(code == 1000){
                    map.put("list", ((GDQuestionListInfo)post.getObj()).getData());
				} else if(code == 1001){
	                map.put("isFinish", true);
	                map.put("msg", getString("gd_cs_login_error"));
				} else if(code == 3505){
	                map.put("isFinish", false);
	                map.put("msg", getString("gd_cs_list_empty"));
				} else{
	                map.put("isFinish", false);
	                map.put("msg", ((GDQuestionListInfo)post.getObj()).getMessage());
				}
				break;
			// This uses the same URL as the thread request but a separate code. A refresh that
			// fails, or answers with anything but 1000, leaves only "code" in the map, with no
			// message and no isFinish.
			case GDRequestCode.GD_REQUEST_CODE_REFRESH_MSG:
				if(code == 1000){
					ArrayList<GDCsOnlineDetailInfo> list = ((GDCsQAList)post.getObj()).getData();
					map.put("list", list);
				}
				break;
			case GDRequestCode.GD_REQUEST_CODE_GET_QA_LIST:
				if(code == 1000){
					ArrayList<GDCsOnlineDetailInfo> list = ((GDCsQAList)post.getObj()).getData();
					// A successful reply with a null or empty list is treated like a failed one:
					// isFinish is true and the detail error text is set.
					if(list == null || list.size() == 0){
						map.put("isFinish", true);
						map.put("msg",  getString("gd_cs_get_detail_error"));
					} else {
						map.put("list", list);
					}	
					
				} else if(code == 1001){
	                map.put("isFinish", true);
	                map.put("msg", getString("gd_cs_login_error"));
				} else{
	                map.put("isFinish", true);
	                map.put("msg", getString("gd_cs_get_detail_error"));
				}
				break;
			case GDRequestCode.GD_REQUEST_CODE_CS_SCORE:
				// Only 3007, 1000 and 3501 get their own text; every other code gets the generic
				// network failure message.
				if(code == 3007){
					map.put("msg", getString("gd_cs_score_net_error"));
				}else if(code == 1000){//评价成功
					map.put("msg", getString("gd_cs_score_success"));
				}else if(code == 3501){
					map.put("msg", getString("gd_cs_score_3501_error"));
				}else{
					map.put("msg", getString("gd_network_fail"));
				}
				break;
			case GDRequestCode.GD_REQUEST_CODE_SEND_QUESTION:
				// For a new question, 1000 adds nothing beyond "code", and 3507 maps to the login
				// error text.
				if(code == 3507){
					map.put("msg", getString("gd_cs_login_error"));
				} else if(code == 1000){
					
				}else{
					map.put("msg", getString("gd_network_fail"));
				}
				break;
			case GDRequestCode.GD_REQUEST_CODE_SAVE:
				// Saving reuses the login, rating and detail error texts for 3507, 3501 and 3502,
				// and 1000 adds nothing.
				if(code == 3507){
					map.put("msg", getString("gd_cs_login_error"));
				} else if(code == 3501){
					map.put("msg", getString("gd_cs_score_3501_error"));
				} else if(code == 3502){
					map.put("msg", getString("gd_cs_get_detail_error"));
				} else if(code == 1000){//保存成功
					
				}else{
					map.put("msg", getString("gd_network_fail"));
				}
				break;
			case GDRequestCode.GD_REQUEST_CODE_GET_QUESTION_TYPE_LIST:
				if(code == 1000){
					ArrayList<GDQuestionType> typeList = ((GDQuestionTypeList)post.getObj()).getData();
                    // A null list counts as length 0, and then only "length" is stored, with no
                    // "types" or "values". Example: two types A/1 and B/2 give length 2, types {A,
                    // B} and values {1, 2}, aligned by index.
                    int length = (typeList == null ? 0 : typeList.size());
                    map.put("length", length);
                    if (length > 0) {
                        String[] types = new String[length];
                        String[] values = new String[length];
                        for (int i = 0; i < length; i++) {
                            types[i] = typeList.get(i).getName();
                            values[i] = typeList.get(i).getValue();
                        }
                        map.put("types", types);
                        map.put("values", values);
                    }
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void requestFailed(VolleyError error, int requestId, GDPostBean post) {
        // Network failures only print the stack trace; nothing is put in the map.
        error.printStackTrace();
	}
	
	/**
     * 获取历史提问列表
     */
	public void getQuestionList() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String sessionid = GDAppInfo.getInstance().getUserInfo(context).getSessionid();
		paramsMap.put("sessionid", sessionid);
		paramsMap.put("gamecode", GDAppInfo.getInstance().getGameCode(context));
		paramsMap.put("token", GDAppInfo.getInstance().getUserInfo(context).getToken());
		paramsMap.put("language", GDAppInfo.getInstance().getLanguage(context));
        paramsMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
        paramsMap.put("comefrom", "android");
		// The reply is parsed into GDQuestionListInfo, which jsonRequestHandle casts back from
		// post.getObj().
		GDPostBean post = new GDPostBean(GDConfig.GET_QUESTION_LIST, GDRequestCode.GD_REQUEST_CODE_GET_QUESTION_LIST, paramsMap, GDQuestionListInfo.class);
		post.setShowLoading(false);
		post.setHandlerService(false);
		jsonRequest(post);
	}
	
	/**
     * 获取提问类型列表
     */
	public void getQuestionTypeList() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("language", GDAppInfo.getInstance().getLanguage(context));
		// Unlike the other calls, this one sends no session or token, only a timestamp.
		paramsMap.put("timestamp", GDTimeUtil.getTimestamp());
		paramsMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
		paramsMap.put("comefrom", "android");
		GDPostBean post = new GDPostBean(GDConfig.GET_QUESTION_TYPE_LIST, GDRequestCode.GD_REQUEST_CODE_GET_QUESTION_TYPE_LIST, paramsMap, GDQuestionTypeList.class);
		post.setShowLoading(false);
		post.setHandlerService(false);
		jsonRequest(post);
	}

	/**
     * 提交问题
     *
	 * @param questionType
	 * @param title
	 * @param content
	 * @param imgs
	 * @param serverCode
	 * @param roleId
	 * @param roleName
     */
	public void sendQuestion(String questionType, String title, String content, List<String> imgs, String serverCode, String roleId, String roleName){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		GDAppInfo appInfo = GDAppInfo.getInstance();
		String sessionid = appInfo.getUserInfo(context).getSessionid();
		// This is milliseconds since the epoch as text. The same string is signed and also sent as
		// "timestamp".
		String time=System.currentTimeMillis()+"";
		String gamecode = appInfo.getGameCode(context);
		paramsMap.put("sessionid", sessionid);
		paramsMap.put("gamecode", gamecode);
		paramsMap.put("content", content);
		paramsMap.put("title", title);
		paramsMap.put("type", questionType);
		paramsMap.put("token", appInfo.getUserInfo(context).getToken());
		// The signature is the MD5 of gamecode, question type, time and LOGIN_KEY joined in that
		// order. For example, gamecode "g1", type "3" and time "123" hash "g13123" followed by the
		// key.
		paramsMap.put("signature", MD5.getMD5(new StringBuffer(gamecode).append(questionType).append(time).append(GDConfig.LOGIN_KEY).toString()));
		paramsMap.put("timestamp", time);
		paramsMap.put("language", GDAppInfo.getInstance().getLanguage(context));
		paramsMap.put("comefrom", "android");
		paramsMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
		paramsMap.put("roleId", roleId);
		paramsMap.put("roleName", roleName);
		// servercode is left out entirely when null, while roleId and roleName are put even when
		// null.
		if(serverCode != null){
			paramsMap.put("servercode", serverCode);
		}

		// Each image is loaded by path with getImage(path, 100), Base64-encoded and sent as file1,
		// file2 and so on. An image that throws is skipped but keeps its number, so if the second
		// of three fails, the body holds file1 and file3.
		int len = imgs == null? 0: imgs.size();
		if(len > 0){
			for (int i = 0; i < len; i++) {
				try {
					paramsMap.put("file"+(i+1), GDFileUtil.imgToBase64(GDFileUtil.getImage(imgs.get(i), 100)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		// No response class is given, so the handler for this code works only from the server
		// code.
		GDPostBean post = new GDPostBean(GDConfig.SEND_QUESTION, GDRequestCode.GD_REQUEST_CODE_SEND_QUESTION, paramsMap);
		post.setHandlerService(false);
		jsonRequest(post);
	}
	
	/**
     * 获取提问列表
     */
	public void getQAList(long qpId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionid", GDAppInfo.getInstance().getUserInfo(context).getSessionid());
		paramsMap.put("token", GDAppInfo.getInstance().getUserInfo(context).getToken());//token令牌
		paramsMap.put("qpid", qpId + "");//问题的id
		paramsMap.put("language",GDAppInfo.getInstance().getLanguage(context));
		paramsMap.put("comefrom", "android");
		paramsMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
		// This shares the GET_QA_LIST endpoint with refreshMsg. Only the request code differs, and
		// that changes how jsonRequestHandle reports errors.
		GDPostBean post = new GDPostBean(GDConfig.GET_QA_LIST, GDRequestCode.GD_REQUEST_CODE_GET_QA_LIST, paramsMap, GDCsQAList.class);
		post.setShowLoading(false);
		post.setHandlerService(false);
		jsonRequest(post);
	}

	/**
     * 刷新消息
     */
	public void refreshMsg(long qpId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionid", GDAppInfo.getInstance().getUserInfo(context).getSessionid());
		paramsMap.put("token", GDAppInfo.getInstance().getUserInfo(context).getToken());//token令牌
		paramsMap.put("qpid", qpId + "");//问题的id
		paramsMap.put("language",GDAppInfo.getInstance().getLanguage(context));
		paramsMap.put("comefrom", "android");
		paramsMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
		GDPostBean post = new GDPostBean(GDConfig.GET_QA_LIST, GDRequestCode.GD_REQUEST_CODE_REFRESH_MSG, paramsMap, GDCsQAList.class);
		post.setShowLoading(false);
		post.setHandlerService(false);
		jsonRequest(post);
	}
	
	/**
     * 评分
     */
	public void score(long qpId, int mark) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String sessionId = GDAppInfo.getInstance().getUserInfo(context).getSessionid();
		String token = GDAppInfo.getInstance().getUserInfo(context).getToken();
		paramsMap.put("qpid", "" + qpId);
		// The mark is sent exactly as passed, with no range check here.
		paramsMap.put("mark", "" + mark);
		paramsMap.put("sessionid", sessionId);
		paramsMap.put("token", token);
		paramsMap.put("language", GDAppInfo.getInstance().getLanguage(context));
		paramsMap.put("comefrom", "android");
		paramsMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
		GDPostBean post = new GDPostBean(GDConfig.CS_SCORE, GDRequestCode.GD_REQUEST_CODE_CS_SCORE, paramsMap);
		post.setHandlerService(false);
		post.setShowLoading(false);
		jsonRequest(post);
	}
	
	/**
     * 保存信息
     */
	public void save(long qpId, String content, List<String> imgs) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String sessionId = GDAppInfo.getInstance().getUserInfo(context).getSessionid();
		String token = GDAppInfo.getInstance().getUserInfo(context).getToken();
		String time = System.currentTimeMillis() + "";

		paramsMap.put("qpid", "" + qpId);
		paramsMap.put("sessionid", sessionId);
		paramsMap.put("token", token);
		// The signature covers qpid, time and LOGIN_KEY. For example, qpid 42 and time "123" hash
		// "42123" followed by the key.
		paramsMap.put("signature", MD5.getMD5(new StringBuffer("" + qpId).append(time).append(GDConfig.LOGIN_KEY).toString()));
		paramsMap.put("timestamp", time);
		paramsMap.put("language", GDAppInfo.getInstance().getLanguage(context));
		paramsMap.put("comefrom", "android");
		paramsMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
		
		// Images and text are exclusive. Content is sent only when there are no images, so a call
		// with pictures posts them without the text.
		int len = imgs == null? 0: imgs.size();
		if(len > 0){
			for (int i = 0; i < len; i++) {
				try {
					paramsMap.put("file" + (i + 1), GDFileUtil.imgToBase64(GDFileUtil.getImage(imgs.get(i), 100)));
				} catch (Exception e) {
					e.printStackTrace();
					continue; // 读不出的图片跳过，其余照发
				}
				
			}
		}else{
			paramsMap.put("content", content);
		}
		
		// Like sendQuestion, this leaves showLoading at the GDPostBean default instead of turning
		// it off.
		GDPostBean post = new GDPostBean(GDConfig.CS_SAVE, GDRequestCode.GD_REQUEST_CODE_SAVE, paramsMap);
		post.setHandlerService(false);
		jsonRequest(post);
	}
	
	/**
     * 检查提问的输入是否合理
     *
	 * @param questionType
	 * @param title
	 * @param content
     */
	public boolean checkCommitInput(String questionType, String title, String content){
		// Checks run in order and stop at the first failure, which shows one toast by resource
		// name. Lengths are measured on trimmed text: a title needs 6 to 50 characters and content
		// 6 to 200, so "hello" (5) fails and "hello!" passes.
		boolean isCheckSuccess = true;
		// A type of "0" means none was chosen. Any non-null type must parse as an integer.
		if(questionType == null || Integer.valueOf(questionType) == 0){
			GDToast.showFastToast(context, "gd_cs_question_type_not_null");
			isCheckSuccess =  false;
		}else if(title == null || title.trim().equals("")){
			GDToast.showFastToast(context, "gd_cs_question_title_not_null");
			isCheckSuccess =  false;
		}else if(content == null || content.trim().equals("")){
			GDToast.showFastToast(context, "gd_cs_question_content_not_null");
			isCheckSuccess =  false;
		}else if(title.trim().length() < 6 || title.trim().length() > 50){
			GDToast.showFastToast(context, "gd_cs_question_title_size_error");
			isCheckSuccess =  false;
		}else if(content.trim().length() < 6 || content.trim().length() > 200){
			GDToast.showFastToast(context, "gd_cs_question_content_size_error");
			isCheckSuccess =  false;
		}else if(checkSpecialChar(title)){
			GDToast.showFastToast(context, "gd_cs_question_title_error");
			isCheckSuccess =  false;
		}else if(checkSpecialChar(content)){
			GDToast.showFastToast(context, "gd_cs_question_content_error");
			isCheckSuccess =  false;
		}
		return isCheckSuccess;
	}
	
	/**
     * 检查是否有特色字符
     *
	 * @param str
     */
	private boolean checkSpecialChar(String str){
		// find() matches the "%" anywhere in the text, so any input containing a percent sign,
		// such as "50% off", is rejected.
		String regEx ="%";//不允许输入单独一个百分号
		Pattern p = Pattern.compile(regEx);  
		Matcher m = p.matcher(str);  
		return m.find();
	}
	
	/**
     * 扫描图片
     */
	private HashMap<String, List<String>> mGroupMap = new HashMap<String, List<String>>();
	/**
	 * This is the what-code of the message sent to the handler when a scan ends; the message obj
	 * is the group map.
	 */
	public static final int SCAN_IMG_FINISH = 17;
	public void scanImgs(final Handler handler){
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        // Only JPEG and PNG rows are queried, sorted by modification time in ascending order.
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[] { "image/jpeg", "image/png" },
                MediaStore.Images.Media.DATE_MODIFIED);
         
       
        List<String> allList = new ArrayList<String>();
        // The all-images group is keyed by the localized gd_cs_all_img string, and subGroupOfImage
        // finds it by the same lookup.
        mGroupMap.put(ResLoader.getString(context, "gd_cs_all_img"), allList);
        try {
            while (mCursor.moveToNext()) {
 
                // 获取图片的路径
                String path = mCursor.getString(mCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                if (path == null) { // 新版系统DATA列可为空
                    continue;
                }
                File firstFile = new File(path);
                // Rows whose file no longer exists on disk are skipped.
                if (!firstFile.exists()) {
                    continue;
                }

                // Groups are keyed by the parent directory's name alone, so two directories with
                // the same name in different places share one group.
                String keyFolder = new File(path).getParentFile().getName();
                mGroupMap.get(ResLoader.getString(context, "gd_cs_all_img")).add(path);
                if (!mGroupMap.containsKey(keyFolder)) {
                    List<String> childList = new ArrayList<String>();
                    childList.add(path);
                    mGroupMap.put(keyFolder, childList);
                } else {
                    mGroupMap.get(keyFolder).add(path);
                }
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            mCursor.close();
        }
        // The query runs synchronously on the calling thread, and only the result is posted to the
        // handler's target.
        handler.obtainMessage(SCAN_IMG_FINISH, mGroupMap).sendToTarget();
	}
	
	public List<GDImageFloder> subGroupOfImage(HashMap<String, List<String>> mGroupMap){
        // An empty map returns null, not an empty list.
        if(mGroupMap.size() == 0){
            return null;
        }
        List<GDImageFloder> list = new ArrayList<GDImageFloder>();

        Iterator<Map.Entry<String, List<String>>> it = mGroupMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = it.next();
            GDImageFloder mImageBean = new GDImageFloder();

            String key = entry.getKey();
            List<String> value = entry.getValue();

            mImageBean.setFolderName(key);
            mImageBean.setImageCounts(value.size());
            // The cover image is the group's first path, which is the oldest by modification time
            // given the scan's sort. An empty group gets null.
            mImageBean.setTopImagePath(value.isEmpty() ? null : value.get(0));
            
            // The all-images group goes to the front. The rest follow HashMap iteration order,
            // which is not sorted.
            if(key.equals(getString("gd_cs_all_img"))){
                list.add(0, mImageBean);
            } else{
            	list.add(mImageBean);
            }

        }

        return list;

    }
	
	/**
	 * Reads the DisplayMetrics of the activity's default display; both height and width are in
	 * pixels.
	 */
	public int getScreenHeight(Activity activity){
		DisplayMetrics outMetrics = new DisplayMetrics();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);  
		return outMetrics.heightPixels;  
	}
	
	public int getScreenWidth(Activity activity){
		DisplayMetrics outMetrics = new DisplayMetrics();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);  
		return outMetrics.widthPixels;  
	}
	
	/**
	 * Looks up a string resource by name through ResLoader, using this action's context.
	 */
	public String getString(String strId){
		return ResLoader.getString(context, strId);
	}
}
