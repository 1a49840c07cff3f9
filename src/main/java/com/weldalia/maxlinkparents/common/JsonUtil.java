/*
 * Converts JSON text into string maps, lists of maps and reflection-filled beans, and pulls the
 * resCode, data and SessionID members out of a response object. Every value is read with
 * getString, so numbers, booleans and nested objects arrive as text. They are parsed again only
 * when a bean field needs a boxed number, a Date or a Boolean. A bean is filled by matching a
 * declared field by name, finding the public setter "set" plus the name with its first letter
 * raised by toUpperCaseFirstOne, and branching on the field's type string. getSingleDataMap,
 * getListDataMap, getSingleBeanData and getListBeanData first call getState and go on only when
 * resCode is "1"; most parse failures are logged and the method returns what it has built so far.
 */
package com.weldalia.maxlinkparents.common;

import android.annotation.SuppressLint;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description android中json解析的基本工具
 */
public class JsonUtil {
	/**
	 * Log tag "JsonUtil", taken from the simple class name and used by every log call in this
	 * class.
	 */
	private static String JsonUtilLogTag = JsonUtil.class.getSimpleName();
    
    /**
     * @param json {"名1":"值1","名2":"值2",...}
     * @return Map<String,String> 
     * @description 把json转换为HashMap
     */
    public static Map<String, Object> jsonToHashMap(String json) {
        // Created before parsing, so null, empty or unparsable text yields an empty map, never
        // null.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        try {
            if (json != null && json.length() > 0) {
                // Text that is not a JSON object throws JSONException here, before any entry is
                // added.
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> keyIter = jsonObject.keys();
                String key;
                Object value;
                while  (keyIter.hasNext()) {
                    key = keyIter.next();
                    // getString turns any value into text: a number 3 comes back as "3" and a
                    // nested object as its JSON string, so every map value is a String despite the
                    // Object type.
                    value = jsonObject.getString(key);
                    dataMap.put(key, value);
                }
            }
        } catch (JSONException e) {
            Log.e(JsonUtilLogTag,"json parse error!");
            e.printStackTrace();
        }
        return dataMap;
    }

    /**
     * @param json 
     * {"data":{"名1":"值1","名2":"值2",...},"date":"yyyy-MM-dd HH:mm:ss","resCode":"状态码","resMsg":"描述"}
     * @param clazz 指定转换到的类的名字
     * @return Object
     * @description 把json转换为javaBean
     */
    @SuppressLint("SimpleDateFormat")
	public static Object jsonToBean(String json, Class<?> clazz) {
    	// Stays null if clazz cannot be built with its no-argument constructor; the outer catch
    	// then returns null.
    	Object bean = null;
    	try {
    		bean = clazz.newInstance();
    		// Only fields declared on clazz itself are visited, not inherited ones, in whatever
    		// order reflection returns them.
    		Field[] fields = clazz.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				String attName = fields[i].getName();
				// serialVersionUID is never looked up in the JSON or set.
				if (!"serialVersionUID".equals(attName)) {
					try {
						Method m = null;
						// Class.toString gives text such as "class java.lang.Integer"; a primitive
						// field gives "int" and matches no branch below, so only String, boxed
						// numbers, Date and Boolean fields are set.
						String attGType = fields[i].getGenericType().toString();
						//获取json中的字段的值
						JSONObject jsonObj = new JSONObject(json);
						// A key missing from the JSON throws JSONException, caught below, so that
						// field keeps its default value.
						String value = jsonObj.getString(attName);
						
						if (value != null) {
							if (attGType.equals("class java.lang.String")) {
								// For a field userName this looks up the public
								// setUserName(String); if there is none, getMethod throws
								// NoSuchMethodException, which the inner catch logs before moving
								// to the next field.
								m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),String.class);
								if (m != null) {
									m.invoke(bean, value);
								}
							} else if (attGType.equals("class java.lang.Integer")) {
								m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),Integer.class);
								if (m != null) {
									// Empty text sets null; any other text must parse as an int,
									// otherwise NumberFormatException reaches the outer catch, the
									// field loop ends and later fields stay unset.
									if (value.equals("")) {
										m.invoke(bean, (Integer)null);
									} else {
										m.invoke(bean, Integer.parseInt(value));
									}
								}
							} else if (attGType.equals("class java.lang.Float")) {
								m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),Float.class);
								if (m != null) {
									if (value.equals("")) {
										m.invoke(bean, (Float)null);
									} else {
										m.invoke(bean, Float.parseFloat(value));
									}
								}
							} else if (attGType.equals("class java.lang.Long")) {
								m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),Long.class);
								if (m != null) {
									if (value.equals("")) {
										m.invoke(bean, (Long)null);
									} else {
										m.invoke(bean, Long.parseLong(value));
									}
								}
							} else if (attGType.equals("class java.lang.Double")) {
								m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),Double.class);
								if (m != null) {
									if (value.equals("")) {
										m.invoke(bean, (Double)null);
									} else {
										m.invoke(bean, Double.parseDouble(value));
									}
								}
							} else if (attGType.equals("class java.util.Date")) {
								m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),Date.class);
								Date date = null;
								if (!"".equals(value)) {
									// The text is read as milliseconds since the epoch, so "1500"
									// gives a Date 1.5 seconds after it; text that is not an
									// integer fails Long.parseLong and stops the loop.
									date = new Date(Long.parseLong(value));
								}
								if (m != null) {
									m.invoke(bean, date);
								}
							} else if (attGType.equals("class java.lang.Boolean")) {
								m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),Boolean.class);
								if (m != null) {
									// Boolean.valueOf is true only for "true" in any letter case;
									// "1", "yes" and "" all give false.
									m.invoke(bean, Boolean.valueOf(value));
								}
							}
						}
					} catch (NoSuchMethodException e) {
						// A missing setter or a missing key skips only this field; any other
						// exception leaves the loop through the outer catch.
						Log.d(JsonUtilLogTag,"没有与该属性对应的set方法!");
					} catch (JSONException e) {
						Log.d(JsonUtilLogTag,"没有获得相应的值");
					}
				}
			}
    	} catch(Exception e) {
    		// Reached on an instantiation failure, a failed setter call or a bad number; the bean
    		// is returned as filled up to that point.
    		Log.e(JsonUtilLogTag,"json parse error!");
    		e.printStackTrace();
    	}
    	return bean;
    }

    /**
     * @param json [{"名1":"值1","名2":"值2"},{"名1":"值1","名2":"值2"},...]
     * @return List<Map<String,String>>
     * @description 把json数组转换为List
     */
    public static List<Map<String, Object>> jsonToListMap(String json) {
        // Entries added before a parse failure stay in the returned list.
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        try {
            // The text must be a top-level JSON array of objects, not a response object wrapping
            // one.
            JSONArray jsonArray = new JSONArray(json);
            JSONObject jsonObject;
            Iterator<String> keyIter;
            Map<String, Object> dataMap = null;
            String key;
            Object value;
            for (int i = 0; i < jsonArray.length() ; i++) {
                // An element that is a string or number raises ClassCastException, which the
                // JSONException catch below does not take, so it reaches the caller.
                jsonObject = (JSONObject) jsonArray.get(i);
                keyIter = jsonObject.keys();
                // A new map for each element keeps the rows separate; reusing one map would make
                // every list entry the same object.
                dataMap = new HashMap<String, Object>();
                while (keyIter.hasNext()) {
                    key = keyIter.next();
                    value = jsonObject.getString(key);
                    dataMap.put(key, value);
                }
                dataList.add(dataMap);
            }
        } catch (JSONException e) {
            Log.e(JsonUtilLogTag,"json parse error!");
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * @param json 
     * {"data":[{"名1":"值1","名2":"值2"},{"名1":"值1","名2":"值2"},...],"date":"yyyy-MM-dd HH:mm:ss","resCode":"状态码","resMsg":"描述"}
     * @param clazz 指定转换到的类的名字
     * @return List<?>
     * @description 把json数组转换为List对象
     */
    public static List<?> jsonToListBean(String json, Class<?> clazz) {
        // Returned empty if the text cannot be parsed; beans finished before a later failure are
        // kept.
        List<?> dataList = new ArrayList<Object>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            JSONObject jsonObject;
            Iterator<String> keyIter;
            Object bean = null;
            String key;
            Object value;
            for (int i = 0; i < jsonArray.length() ; i++) {
                jsonObject = (JSONObject) jsonArray.get(i);
                keyIter = jsonObject.keys();
                // One new bean per array element; if clazz cannot be instantiated, the outer catch
                // ends the whole conversion.
                bean = clazz.newInstance();
                while (keyIter.hasNext()) {
                    key = keyIter.next();
                    value = jsonObject.getString(key);
                    try {
                        Method m = null;
    					// Driven by the JSON keys rather than the class fields: a key with no
    					// declared field throws NoSuchFieldException and is skipped, and a field
    					// absent from the JSON keeps its default.
    					Field f = clazz.getDeclaredField(key);
    					String attGType = f.getGenericType().toString();
						if (attGType.equals("class java.lang.String")) {
							m = clazz.getMethod("set"+toUpperCaseFirstOne(key),String.class);
							if (m != null) {
								m.invoke(bean, value);
							}
						} else if (attGType.equals("class java.lang.Integer")) {
							m = clazz.getMethod("set"+toUpperCaseFirstOne(key),Integer.class);
							if (m != null) {
								if (value.equals("")) {
									m.invoke(bean, (Integer)null);
								} else {
									// value always holds the String from getString, so the cast
									// holds; non-numeric text throws NumberFormatException into
									// the outer catch, dropping this bean and every later element.
									m.invoke(bean, Integer.parseInt((String) value));
								}
							}
						} else if (attGType.equals("class java.lang.Float")) {
							m = clazz.getMethod("set"+toUpperCaseFirstOne(key),Float.class);
							if (m != null) {
								if (value.equals("")) {
									m.invoke(bean, (Float)null);
								} else {
									m.invoke(bean, Float.parseFloat((String)value));
								}
							}
						} else if (attGType.equals("class java.lang.Long")) {
							m = clazz.getMethod("set"+toUpperCaseFirstOne(key),Long.class);
							if (m != null) {
								if (value.equals("")) {
									m.invoke(bean, (Long)null);
								} else {
									m.invoke(bean, Long.parseLong((String) value));
								}
							}
						} else if (attGType.equals("class java.lang.Double")) {
							m = clazz.getMethod("set"+toUpperCaseFirstOne(key),Double.class);
							if (m != null) {
								if (value.equals("")) {
									m.invoke(bean, (Double)null);
								} else {
									m.invoke(bean, Double.parseDouble((String)value));
								}
							}
						} else if (attGType.equals("class java.util.Date")) {
							m = clazz.getMethod("set"+toUpperCaseFirstOne(key),Date.class);
							Date date = null;
							if (!"".equals(value)) {
								 date = new Date(Long.parseLong((String) value));
							}
							if (m != null) {
								m.invoke(bean, date);
							}
						} else if (attGType.equals("class java.lang.Boolean")) {
							m = clazz.getMethod("set"+toUpperCaseFirstOne(key),Boolean.class);
							if (m != null) {
								// True only for "true" in any letter case.
								m.invoke(bean, Boolean.valueOf((String) value));
							}
						}
                    } catch (NoSuchMethodException e) {
                    	Log.d(JsonUtilLogTag,"没有与该属性对应的set方法!");
    				} catch (NoSuchFieldException e) {
    					Log.d(JsonUtilLogTag,"没有与该属性对应私有属性!");
    				}
                }
                ((List<Object>)dataList).add(bean);
            }
        } catch (Exception e) {
            // Catches instantiation, setter-call and number errors alike, returning the beans
            // completed before the failure.
            Log.e(JsonUtilLogTag,"json parse error!");
            e.printStackTrace();
        }
        return dataList;
    }


    /**
     * @param json {"data":"数据","date":"yyyy-MM-dd HH:mm:ss","resCode":"状态码","resMsg":"描述"}
     * @return String 状态信息
     * @description 获得json中的状态码
     */
    public static String getState(String json) {
    	// Text starting with "<!DOCTYPE" is an HTML page; it is answered with "-1" without any
    	// JSON parsing.
    	if(json != null && json.startsWith("<!DOCTYPE")){
    		return "-1";
    	}
        // "-1" is also the result for null, empty or unparsable text and for a missing resCode.
        String state = "-1";
        try {
            if (json != null && json.length() > 0) {
                JSONObject jsonObject = new JSONObject(json);
                // A numeric resCode 1 comes back as the text "1" through getString, so callers
                // comparing with "1" match both the string and the number form.
                state = jsonObject.getString("resCode");
            }
        } catch (JSONException e) {
            Log.e(JsonUtilLogTag,"json parse error!");
            e.printStackTrace();
        }
        return state;
    }
    
    /**
     * @param json {"data":"数据","date":"yyyy-MM-dd HH:mm:ss","resCode":"状态码","resMsg":"描述"}
     * @return String 返回json中的data字段所对应的值
     * @description 获得json中的data字段所对应的字符串，如果包含的是json数组。该方法就返回json数
     * 组所对应的String,如果包含的是json对象，该方法则返回json对象所对应的String
     */
    public static String getData(String json) {
    	if(json != null && json.startsWith("<!DOCTYPE")){
    		return "[]";
    	}
    	// An empty JSON array's text is the default for null, empty, HTML or unparsable input and
    	// for a missing data member.
    	String data = "[]";
    	try {
			if (json != null && json.length() > 0) {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("data")) {
					// An object or array under data comes back as its JSON text, ready for the
					// parsers above.
					data = jsonObject.getString("data");
				}
			}
		} catch (JSONException e) {
			Log.e(JsonUtilLogTag, "json parse error!");
			e.printStackTrace();
		}
    	return data;
    }
    
    /**
     * @param json {"data":"数据","SessionID":"测试sessionid","date":"yyyy-MM-dd HH:mm:ss","resCode":"状态码","resMsg":"描述"}
     * @return String 返回json中的SessionID字段所对应的值
     * @description 登录时获得json中的SessionID字段所对应的字符串
     */
    public static String getSessionId(String json) {
    	// Stays null for null, empty or unparsable text and for a missing SessionID, unlike
    	// getState and getData, which return string defaults.
    	String sessionId = null;
    	try {
			if (json != null && json.length() > 0) {
				JSONObject jsonObject = new JSONObject(json);
				sessionId = jsonObject.getString("SessionID");
			}
		} catch (JSONException e) {
			Log.e(JsonUtilLogTag, "json parse error!");
			e.printStackTrace();
		}
    	return sessionId;
    }
    
    /**
     * @param json {"data":{"名1":"值1","名2":"值2",...},"date":"yyyy-MM-dd HH:mm:ss","resCode":"状态码","resMsg":"描述"}
     * @return Map<String, String> 键值对Map
     * @description 从json中获得data字段对应的json对象，把它转换为HashMap<String,String>
     */
    public static Map<String, String> getSingleDataMap(String json) {
    	Map<String, String> dataMap = new HashMap<String, String>();
        try {
            // getState parses the text once and the lines below parse it again; any resCode other
            // than "1" leaves the map empty.
            String state = getState(json);
            if ("1".equals(state)) {
                JSONObject jsonObject = new JSONObject(json);
                // data must be a JSON object; an array, a string or a missing member throws
                // JSONException and the map is returned empty.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                Iterator<String> keyIter = dataJson.keys();
                String key;
                String value;
                while  (keyIter.hasNext()) {
                    key = keyIter.next();
                    value = dataJson.getString(key);
                    dataMap.put(key, value);
                }
            }
        } catch (JSONException e) {
            Log.e(JsonUtilLogTag,"json parse error!");
            e.printStackTrace();
        }
        return dataMap;
    }
    
    /**
     * @param json {"data":[{"名1":"值1","名2":"值2"},{"名1":"值1","名2":"值2"},...],"date":"yyyy-MM-dd HH:mm:ss","resCode":"状态码","resMsg":"描述"}
     * @return List<HashMap<String,String>>
     * @description 从json中获得data字段对应的json数组，把它转换为List<HashMap<String, String>>
     */
    public static List<HashMap<String, String>> getListDataMap(String json) {
        // Empty unless resCode is "1" and data is an array of objects.
        List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
        try {
            String state = getState(json);
            if ("1".equals(state)) {
                JSONObject jsonObject = new JSONObject(json);
                // A missing or non-array data member throws JSONException and the empty list is
                // returned.
                JSONArray dataArray = jsonObject.getJSONArray("data");
                JSONObject jsonData = null;
                Iterator<String> keyIter;
                HashMap<String, String> dataMap = null;
                String key;
                String value;
                for (int i = 0; i < dataArray.length() ; i++) {
                    // An element that is not an object raises ClassCastException, which this catch
                    // does not take.
                    jsonData = (JSONObject) dataArray.get(i);
                    keyIter = jsonData.keys();
                    dataMap = new HashMap<String, String>();
                    while (keyIter.hasNext()) {
                        key = keyIter.next();
                        value = jsonData.getString(key);
                        dataMap.put(key, value);
                    }
                    dataList.add(dataMap);
                }
            }
        } catch (JSONException e) {
            Log.e(JsonUtilLogTag,"json parse error!");
            e.printStackTrace();
        }
        return dataList;
    }
    
    /**
     * @param json {"data":{"名1":"值1","名2":"值2",...},"date":"yyyy-MM-dd HH:mm:ss","resCode":"状态码","resMsg":"描述"}
     * @param clazz 指定转换到的类的名字
     * @return 返回json中的data字段所对应的json对转换到的javaBean
     * @description 从json中获得data字段对应的json格式的数据，把它转换为javaBean
     */
    @SuppressLint("SimpleDateFormat")
	public static Object getSingleBeanData(String json, Class<?> clazz) {
    	Object bean = null;
    	try {
    		// The bean is built before resCode is checked, so any state other than "1" returns a
    		// bare default-constructed bean; the result is null only when instantiation fails.
    		bean = clazz.newInstance();
    		String state = getState(json);
    		
    		if ("1".equals(state)) {
    			Field[] fields = clazz.getDeclaredFields();
    			for (int i = 0; i < fields.length; i++) {
    				String attName = fields[i].getName();
    				if (!"serialVersionUID".equals(attName)) {
    					Method m = null;
    					String attGType = fields[i].getGenericType().toString();
    					// getSingleDataMap parses the whole text again for every field; a field
    					// name that is not a key under data gets null here, and that field is
    					// skipped.
    					String value = getSingleDataMap(json).get(attName);
    					if (value != null) {
    						// There is no Float branch here, so Float fields stay unset; a missing
    						// setter throws NoSuchMethodException straight into the outer catch,
    						// which stops filling the remaining fields.
    						if (attGType.equals("class java.lang.String")) {
    							m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),String.class);
    							m.invoke(bean, value);
    						} else if (attGType.equals("class java.lang.Integer")) {
    							m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),Integer.class);
    							if (value.equals("")) {
    								m.invoke(bean, (Integer)null);
    							} else {
    								m.invoke(bean, Integer.parseInt(value));
    							}
    						} else if (attGType.equals("class java.lang.Long")) {
    							m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),Long.class);
    							if (value.equals("")) {
    								m.invoke(bean, (Long)null);
    							} else {
    								m.invoke(bean, Long.parseLong(value));
    							}
    						} else if (attGType.equals("class java.lang.Double")) {
    							m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),Double.class);
    							if (value.equals("")) {
    								m.invoke(bean, (Double)null);
    							} else {
    								m.invoke(bean, Double.parseDouble(value));
    							}
    						} else if (attGType.equals("class java.util.Date")) {
    							m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),Date.class);
    							Date date = null;
    							if (!"".equals(value)) {
    								 // Milliseconds since the epoch, as in jsonToBean.
    								 date = new Date(Long.parseLong(value));
    							}
    							m.invoke(bean, date);
    						} else if (attGType.equals("class java.lang.Boolean")) {
    							m = clazz.getMethod("set"+toUpperCaseFirstOne(attName),Boolean.class);
    							m.invoke(bean, Boolean.valueOf(value));
    						}
    					}
    				}
    			}
    		}
    	} catch(Exception e) {
    		// Every failure, a missing setter included, ends here with the bean as filled so far.
    		Log.e(JsonUtilLogTag,"json parse error!");
    		e.printStackTrace();
    	}
    	return bean;
    }
    
    /**
     * @param json {"data":[{"名1":"值1","名2":"值2"},{"名1":"值1","名2":"值2"},...],"date":"yyyy-MM-dd HH:mm:ss","resCode":"状态码","resMsg":"描述"}
     * @param clazz 指定转换到的类的名字
     * @return List
     * @description 从json中获得data字段对应的json数组，把它转换为List<Object>
     */
    public static List<?> getListBeanData(String json, Class<?> clazz) {
        List<Object> dataList = new ArrayList<Object>();
        try {
        	String state = getState(json);
        	// Only a resCode of "1" is converted; otherwise the empty list is returned.
        	if ("1".equals(state)) {
        		JSONObject jsonObject = new JSONObject(json);
                // data must be an array of objects; otherwise JSONException or ClassCastException
                // reaches the outer catch and the list stays empty.
                JSONArray dataArray = jsonObject.getJSONArray("data");
                JSONObject jsonData = null;
                Iterator<String> keyIter;
                Object bean = null;
                String key;
                String value;
                for (int i = 0; i < dataArray.length(); i++) {
                	jsonData = (JSONObject) dataArray.get(i);
                	keyIter = jsonData.keys();
                	// A new bean is built for each array element.
                	bean = clazz.newInstance();
                	while(keyIter.hasNext()) {
                		key = keyIter.next(); 
                		value = jsonData.getString(key);
                		try{
                			Method m = null;
                        	Field f = clazz.getDeclaredField(key);
                        	// A key with no declared field or setter is skipped; an unparsable
                        	// number leaves the loop through the outer catch, returning the beans
                        	// added so far.
                        	String attGType = f.getGenericType().toString();
                        	if (attGType.equals("class java.lang.String")) {
                        		m = clazz.getMethod("set"+toUpperCaseFirstOne(key),String.class);
                        		m.invoke(bean, value);
                        	} else if (attGType.equals("class java.lang.Integer")) {
                        		m = clazz.getMethod("set"+toUpperCaseFirstOne(key),Integer.class);
                        		// getString yields the text "null" for a JSON null, which the
                        		// Integer and Long branches also turn into null; the Double and
                        		// Date branches treat only empty text as null.
                        		if (value.equals("") || value.equals("null")) {
                        			m.invoke(bean, (Integer)null);
                        		} else {
                        			m.invoke(bean, Integer.parseInt(value));
                        		}
                        	} else if (attGType.equals("class java.lang.Long")) {
                        		m = clazz.getMethod("set"+toUpperCaseFirstOne(key),Long.class);
                        		if (value.equals("") || value.equals("null")) {
                        			m.invoke(bean, (Long)null);
                        		} else {
                        			m.invoke(bean, Long.parseLong(value));
                        		}
                        	} else if (attGType.equals("class java.lang.Double")) {
                        		m = clazz.getMethod("set"+toUpperCaseFirstOne(key),Double.class);
                        		if (value.equals("")) {
                        			m.invoke(bean, (Double)null);
                        		} else {
                        			m.invoke(bean, Double.parseDouble(value));
                        		}
                        	} else if (attGType.equals("class java.util.Date")) {
                        		m = clazz.getMethod("set"+toUpperCaseFirstOne(key),Date.class);
                        		Date date = null;
                        		if (!"".equals(value)) {
                        			date = new Date(Long.parseLong(value));
                        		}
                        		m.invoke(bean, date);
                        	} else if (attGType.equals("class java.lang.Boolean")) {
                        		m = clazz.getMethod("set"+toUpperCaseFirstOne(key),Boolean.class);
                        		m.invoke(bean, Boolean.valueOf(value));
                        	}
                		}catch (NoSuchMethodException e) {
                			Log.d(JsonUtilLogTag,"没有与该属性对应的set方法!");
						} catch (NoSuchFieldException e) {
							Log.d(JsonUtilLogTag,"没有与该属性对应私有属性!");
						}
                	}
                	// Reached only after every key of this element was tried.
                	dataList.add(bean);
                }
        	}
        } catch (Exception e) {
            Log.e(JsonUtilLogTag,"json parse error!");
            e.printStackTrace();
        }
        return dataList;
    }
    
    /**
     * @param str
     * @return 转换完的字符串
     * @description 把字符串的第一个字母转换为大写
     */
    public static String toUpperCaseFirstOne(String str) {
    	// Needs a non-empty string: "" makes charAt(0) throw StringIndexOutOfBoundsException.
    	// "name" becomes "Name", and "Name" or "_id" come back unchanged.
    	if (Character.isUpperCase(str.charAt(0))) {
    		return str;
    	} else {
    		return (new StringBuilder()).append(Character.toUpperCase(str.charAt(0))).append(str.substring(1)).toString();
    	}
    }

}
