/*
 * Static facade over the host's LuffyDelegate for key-value caching and remote settings. Each
 * method first passes its arguments to PatchProxy.proxy and returns any non-null result it gets
 * instead of running its own body; otherwise the call goes to the one shared delegate. Overloads
 * without a fileName act on the repository named by getSpRepoName, and those with one act on the
 * given file. On top of the delegate's string storage, lists are kept as '#'-joined strings and
 * Serializable maps as Base64 text of Java serialization. The bindingOwner variants first pass the
 * key through getPropertyName, which may append ownerTag.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache;

import android.content.Context;
import android.util.Base64;

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyResponse;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyUpdateListener;
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CachedDataUtils {
    /**
     * Handed to every PatchProxy.proxy call in this class. Whenever such a call returns a non-null
     * result, the method returns that result, or simply returns if it is void, and skips its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Suffix that getPropertyName appends for the bindingOwner variants of getList and setList.
     * While it is null or empty, keys are used as given.
     */
    public static String ownerTag = null;
    /**
     * Looked up once through ServiceManager when the class is initialized, so every method shares
     * this one delegate instance.
     */
    private static final LuffyDelegate luffy =
            ServiceManager.getService(HostService.class).getLuffyDelegate();

    /**
     * Called again for every default-repository read and write rather than cached, so each
     * operation uses the name the delegate reports at that moment.
     */
    private static String getSpRepoName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, "a1dae29c62ef8ff9363174962ad71d6a");
        if (result != null) {
            return (String) result.result;
        } else {
            return luffy.getSpRepoName();
        }
    }


    /**
     * Supplies a SettingResponse on demand; updateCached converts it into the LuffyResponse the
     * delegate expects.
     */
    public interface CachedRequest {
        SettingResponse request();
    }

    /**
     * Initializes the delegate with the context and then starts an update with no custom request,
     * the same call updateCached makes when given null.
     */
    public static void initLuffy(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "8db112f0d0653969d778c16aa019fbf3") != null) {
            return;
        }
        luffy.initLuffy(context);
        luffy.updateLuffy(null);
    }

    /**
     * 更新缓存
     * param request 缓存数据请求
     */
    public static void updateCached(final CachedRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, "ac54eb1d521ec332302caea503a6c41d") != null) {
            return;
        }
        // A null request is forwarded as null, not wrapped, so the delegate gets the same argument
        // as in initLuffy. Otherwise the lambda runs only when the delegate invokes it, and it
        // goes through PatchProxy on its own.
        luffy.updateLuffy(request != null ? () -> {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, "2b17163578a1e85d8095dd5edd3b8ba7");
            if (result != null) {
                return (LuffyResponse) result.result;
            } else {
                // request() must not return null, because its success flag, message and configs
                // are read directly to build the LuffyResponse.
                SettingResponse response = request.request();
                return new LuffyResponse(response.getSuccess(), response.getMessage(), response.getConfigs());
            }
        } : null);
    }

    /**
     * Returns whatever the delegate holds for the key as a JSONObject, with no repository name
     * involved.
     */
    public static JSONObject optJsonObject(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "b396e00e142522f08e060beefacd31ae");
        if (result != null) {
            return (JSONObject) result.result;
        } else {
            return luffy.optJsonObject(key);
        }
    }


    /**
     * bindingOwner is passed straight to the delegate. It is not run through getPropertyName here,
     * unlike in getList and setList.
     */
    public static void addRemoteUpdateListener(String key, final CachedUpdateListener listener, boolean bindingOwner) {
        if (PatchProxy.proxy(new Object[]{key, listener, new Byte(bindingOwner ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "b4ca8091c4da795866dd46a8bec6d79a") != null) {
            return;
        }
        // Adapts the caller's CachedUpdateListener to the delegate's LuffyUpdateListener. The
        // anonymous class has its own changeQuickRedirect, so its onUpdate can be patched
        // separately.
        luffy.addRemoteUpdateListener(key, new LuffyUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onUpdate() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "e94fafab9289632afd038a5b40cf644f") != null) {
                    return;
                }
                // A null listener is accepted: the wrapper is still registered and its updates do
                // nothing.
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        }, bindingOwner);
    }

    /**
     * 得到缓存的全部数据
     *
     * @param fileName 获取文件名
     * @return As a map object, 它包含所有的键值对和参数 (Map<String, Object>).
     */
    public static Map<String, Object> getAll(final String fileName) {
        // Unlike most readers here, this one has no default-repository overload; the caller always
        // names the file.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName}, null, changeQuickRedirect, true, "b5303186c0fda72c9af98eae29d59580");
        if (result != null) {
            return (Map<String, Object>) result.result;
        } else {
            return luffy.getAll(fileName);
        }
    }

    /**
     * 获取缓存字符串
     *
     * @param key 得到字符串的键
     * @return 返回缓存的字符串 or "".
     */
    public static String getString(final String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "010dba1fb181373c88cecf6bf0f67834");
        if (result != null) {
            return (String) result.result;
        } else {
            // Falls back to the empty string when the key is absent from the default repository.
            return luffy.getString(getSpRepoName(), key, "");
        }
    }

    /**
     * 获取缓存字符串
     *
     * @param key
     * @param defValue default value
     * @return 返回缓存的字符串 or defValue.
     */
    public static String getString(final String key, final String defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defValue}, null, changeQuickRedirect, true, "9eeac888e637564afce991db203283c8");
        if (result != null) {
            return (String) result.result;
        } else {
            // Same lookup as the one-argument form, except that the caller chooses the fallback,
            // which may be null.
            return luffy.getString(getSpRepoName(), key, defValue);
        }
    }

    /**
     * 获取缓存字符串
     * fileName 文件名 不能为空
     * key 从字符串键 不能为空
     * defValue 默认值  may be null
     * 返回缓存字符串 or dftValue.
     */
    public static String getString(final String fileName, final String key, final String defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, key, defValue}, null, changeQuickRedirect, true, "3ae907194feaf03b0029dfa1465bc36e");
        if (result != null) {
            return (String) result.result;
        } else {
            return luffy.getString(fileName, key, defValue);
        }
    }

    /**
     * 获取缓存int
     *
     * @param key
     * @param defValue
     * @return 返回缓存int or dftValue.
     */
    public static int getInt(final String key, final int defValue) {
        // The primitive default is boxed into the proxy's argument array, and a patched result is
        // expected to be an Integer and is unboxed.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(defValue)}, null, changeQuickRedirect, true, "438c1bd9c9f6080347e17e97336c7952");
        if (result != null) {
            return ((Integer) result.result).intValue();
        } else {
            return luffy.getInt(getSpRepoName(), key, defValue);
        }
    }

    /**
     * 获取缓存int
     *
     * @param fileName
     * @param key
     * @param defValue
     * @return 返回缓存int or dftValue.
     */
    public static int getInt(final String fileName, final String key, final int defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, key, new Integer(defValue)}, null, changeQuickRedirect, true, "83d7d74bb9e990909c04c5d26222ac18");
        if (result != null) {
            return ((Integer) result.result).intValue();
        } else {
            return luffy.getInt(fileName, key, defValue);
        }
    }

    /**
     * 获取缓存long
     *
     * @param key
     * @param defValue
     * @return 返回缓存long  or defValue
     */
    public static long getLong(final String key, final long defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Long(defValue)}, null, changeQuickRedirect, true, "25e28edb63a8a75fa2dc2c154220349c");
        if (result != null) {
            return ((Long) result.result).longValue();
        } else {
            // Reads from the default repository. The fileName overload below skips getSpRepoName.
            return luffy.getLong(getSpRepoName(), key, defValue);
        }
    }

    /**
     * 获取缓存long
     *
     * @param fileName
     * @param key
     * @param defValue
     * @return 返回缓存long  or defValue
     */
    public static long getLong(final String fileName, final String key, final long defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, key, new Long(defValue)}, null, changeQuickRedirect, true, "247b42fd3361eab0b7a1bde30ecd11a7");
        if (result != null) {
            return ((Long) result.result).longValue();
        } else {
            return luffy.getLong(fileName, key, defValue);
        }
    }

    /**
     * 获取缓存float
     *
     * @param key
     * @param defValue
     * @return 返回缓存float  or defValue
     */
    public static float getFloat(final String key, final float defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Float(defValue)}, null, changeQuickRedirect, true, "8dd1615614ad2e742a5c9d9edb7d8269");
        if (result != null) {
            return ((Float) result.result).floatValue();
        } else {
            // Only a default-repository float reader exists; there is no fileName overload.
            return luffy.getFloat(getSpRepoName(), key, defValue);
        }
    }


    /**
     * 获取缓存long
     *
     * @param key
     * @param defValue
     * @return 返回缓存long  or defValue
     */
    public static long getBoolean(final String key, final long defValue) {
        // Despite its name, this overload takes and returns a long and reads it with getLong from
        // the default repository, exactly as getLong(key, defValue) does.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Long(defValue)}, null, changeQuickRedirect, true, "bfd6da3ec0cfcc3e964eda5453b32fa2");
        if (result != null) {
            return ((Long) result.result).longValue();
        } else {
            return luffy.getLong(getSpRepoName(), key, defValue);
        }
    }

    /**
     * 获取缓存boolean
     *
     * @param key
     * @param defValue
     * @return 返回缓存boolean or defValue
     */
    public static boolean getBoolean(final String key, final boolean defValue) {
        // The boolean is sent to the proxy as a Byte, 1 for true and 0 for false, and a patched
        // result is expected to be a Boolean.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(defValue ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "60895ad5f6352c929aa60557c4d857ab");
        if (result != null) {
            return ((Boolean) result.result).booleanValue();
        } else {
            return luffy.getBoolean(getSpRepoName(), key, defValue);
        }
    }

    /**
     * 获取缓存boolean
     *
     * @param fileName
     * @param key
     * @param defValue
     * @return 返回缓存boolean or defValue
     */
    public static boolean getBoolean(final String fileName, final String key, final boolean defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName, key, new Byte(defValue ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "750c49a42aa9890c1cb862ac23e6d7b0");
        if (result != null) {
            return ((Boolean) result.result).booleanValue();
        } else {
            return luffy.getBoolean(fileName, key, defValue);
        }
    }

    /**
     * 设置double缓存
     *
     * @param key
     * @param value
     */
    public static void putString(final String key, final double value) {
        if (PatchProxy.proxy(new Object[]{key, new Double(value)}, null, changeQuickRedirect, true, "8abad91c1a42d1ef2667930c27de7b88") != null) {
            return;
        }
        // The double is stored as its String.valueOf text, so 1.5 is saved as "1.5". It has to be
        // read back with getString and parsed by the caller.
        luffy.putString(getSpRepoName(), key, String.valueOf(value));
    }

    /**
     * 设置string缓存
     *
     * @param key
     * @param value
     */
    public static void putString(final String key, final String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, "dd9bb6e23d1d9cc311ef41dc42f755a9") != null) {
            return;
        }
        // Writes to the default repository named by getSpRepoName. putObject also stores its
        // Base64 text through this overload.
        luffy.putString(getSpRepoName(), key, value);
    }

    /**
     * 设置string缓存
     *
     * @param fileName 文件名。
     * @param key
     * @param value
     */
    public static void putString(final String fileName, final String key, final String value) {
        if (PatchProxy.proxy(new Object[]{fileName, key, value}, null, changeQuickRedirect, true, "e2b5785b2b6198d274df21089a34cf49") != null) {
            return;
        }
        luffy.putString(fileName, key, value);
    }

    /**
     * 设置int缓存
     *
     * @param key
     * @param value
     */
    public static void putInt(final String key, final int value) {
        if (PatchProxy.proxy(new Object[]{key, new Integer(value)}, null, changeQuickRedirect, true, "bc8f32691e573ef8213c0a9a6d1ab8ca") != null) {
            return;
        }
        // Integer values for the default repository. The fileName overload below writes to the
        // named file instead.
        luffy.putInt(getSpRepoName(), key, value);
    }

    /**
     * 设置int缓存
     *
     * @param fileName
     * @param key
     * @param value
     */
    public static void putInt(final String fileName, final String key, final int value) {
        if (PatchProxy.proxy(new Object[]{fileName, key, new Integer(value)}, null, changeQuickRedirect, true, "3bfa206dae6311be8be2aa36efbb700f") != null) {
            return;
        }
        luffy.putInt(fileName, key, value);
    }

    /**
     * 设置long缓存
     *
     * @param key
     * @param value
     */
    public static void putLong(final String key, final long value) {
        if (PatchProxy.proxy(new Object[]{key, new Long(value)}, null, changeQuickRedirect, true, "06dc87fdb0e26758794dddbdb5e185f8") != null) {
            return;
        }
        // Stores a long in the default repository; getLong(key, defValue) and the long getBoolean
        // overload read it back.
        luffy.putLong(getSpRepoName(), key, value);
    }

    /**
     * 设置long缓存
     *
     * @param fileName
     * @param key
     * @param value
     */
    public static void putLong(final String fileName, final String key, final long value) {
        if (PatchProxy.proxy(new Object[]{fileName, key, new Long(value)}, null, changeQuickRedirect, true, "1388b85dd12abb62ea4299d6d32e2642") != null) {
            return;
        }
        luffy.putLong(fileName, key, value);
    }

    /**
     * 设置float缓存
     *
     * @param key
     * @param value
     */
    public static void putFloat(final String key, final float value) {
        if (PatchProxy.proxy(new Object[]{key, new Float(value)}, null, changeQuickRedirect, true, "f59e51cd44f72c4ecb4ab38dbea9e77c") != null) {
            return;
        }
        // Float writes have only this default-repository form.
        luffy.putFloat(getSpRepoName(), key, value);
    }


    /**
     * 设置boolean缓存
     *
     * @param key
     * @param value
     */
    public static void putBoolean(final String key, final boolean value) {
        if (PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "34e21ab80c0fa8da1e27bbf22c07d97b") != null) {
            return;
        }
        // The Byte 1/0 in the proxy array mirrors the value; the delegate itself receives the real
        // boolean.
        luffy.putBoolean(getSpRepoName(), key, value);
    }


    /**
     * 设置boolean缓存
     *
     * @param fileName
     * @param key
     * @param value
     */
    public static void putBoolean(final String fileName, final String key, final boolean value) {
        if (PatchProxy.proxy(new Object[]{fileName, key, new Byte(value ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "d70e8855beeb09e5687adcad99b9d40b") != null) {
            return;
        }
        luffy.putBoolean(fileName, key, value);
    }

    /**
     * 移除key的缓存数据
     *
     * @param key
     */
    public static void remove(final String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "ab9367d643c9874ec3a072b1db384d46") != null) {
            return;
        }
        // Removes the key only from the default repository; the same key in other files is not
        // touched.
        luffy.remove(getSpRepoName(), key);
    }

    /**
     * 移除key的缓存数据
     *
     * @param fileName
     * @param key
     */
    public static void remove(final String fileName, final String key) {
        if (PatchProxy.proxy(new Object[]{fileName, key}, null, changeQuickRedirect, true, "8c28573d82a989312352e38fc753c3b0") != null) {
            return;
        }
        luffy.remove(fileName, key);
    }


    /**
     * 清除指定缓存文件
     *
     * @param fileName 文件的名字
     */
    public static void clear(final String fileName) {
        if (PatchProxy.proxy(new Object[]{fileName}, null, changeQuickRedirect, true, "8546f1da6902f20f8649e7920a97af8a") != null) {
            return;
        }
        // Clears the whole named file; there is no overload that clears the default repository
        // implicitly.
        luffy.clear(fileName);
    }

    public static ArrayList<String> getList(final String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "82570cb1450b432fbfad8e61510e5cb0");
        if (result != null) {
            return (ArrayList<String>) result.result;
        } else {
            // split takes a regular expression, and "#" has no special meaning there, so it splits
            // on the literal character.
            String regularEx = "#";
            String allString = luffy.getString(getSpRepoName(), key, "");
            // An absent key reads back as "", which is reported as null, not as an empty list.
            if ("".equals(allString)) {
                return null;
            } else {
                // String.split drops trailing empty strings, so the '#' that setList puts after
                // the last item does not add an empty element. For example, "a# #b#" becomes ["a",
                // " ", "b"]. An item that itself contains '#' comes back as several items.
                String[] allstrings = allString.split(regularEx);
                return new ArrayList<String>(Arrays.asList(allstrings));
            }
        }
    }

    public static ArrayList<String> getList(final String key, boolean bindingOwner) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(bindingOwner ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "3c9357021d16e42eeab34e01d6ab6ad1");
        if (result != null) {
            return (ArrayList<String>) result.result;
        } else {
            // Resolves the key through getPropertyName and then reads it like the one-argument
            // getList.
            return getList(getPropertyName(key, bindingOwner));
        }
    }


    public static void setList(String key, List<String> list) {
        if (PatchProxy.proxy(new Object[]{key, list}, null, changeQuickRedirect, true, "84442f58d905a0e2602a8417a6b61db7") != null) {
            return;
        } else {
            String regularEx = "#";
            // Each item is followed by '#', so ["a", "b"] is stored as "a#b#".
            String str = "";
            if (list != null && list.size() > 0) {
                for (String singal : list) {
                    // An empty item is written as a single space so that it still shows up after
                    // the split in getList; it is read back as " ", not "".
                    if ("".equals(singal)) {
                        str += " ";
                    } else {
                        str += singal;
                    }
                    str += regularEx;
                }
                // The write happens only for a non-empty list. A null or empty list leaves any
                // earlier value under the key as it was.
                luffy.putString(getSpRepoName(), key, str);
            }
        }
    }

    public static void setList(String key, List<String> list, boolean bindingOwner) {
        if (PatchProxy.proxy(new Object[]{key, list, new Byte(bindingOwner ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "cad8c5682a4fb43691e02a22cc732db8") != null) {
            return;
        } else {
            // Stores under the same derived key that getList(key, true) reads, as long as ownerTag
            // does not change between the two calls.
            setList(getPropertyName(key, bindingOwner), list);
        }
    }

    public static <K extends Serializable, V extends Serializable> Map<K, V> getSharedPreferenceMap(Context ctx, String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx, key}, null, changeQuickRedirect, true, "9559bb86a5019118052f6a739e842c74");
        if (result != null) {
            return (Map<K, V>) result.result;
        } else {
            Map<K, V> map = null;
            try {
                // Any failure is caught, including a stored object that is not a Map and a Base64
                // or deserialization error, and the method then returns null, the same result as
                // for a missing key.
                map = (Map<K, V>) getObject(key);
            } catch (Exception e) {
            }
            return map;
        }
    }

    public static <K extends Serializable, V extends Serializable> void setSharedPreferenceMap(Context ctx, String key, Map<K, V> value) {
        if (PatchProxy.proxy(new Object[]{ctx, key, value}, null, changeQuickRedirect, true, "ea5e19adbc580d266d7149e0c3132d33") != null) {
            return;
        } else {
            try {
                // Exceptions from serialization, such as a key or value that is not serializable
                // in practice, are caught, and then nothing is written.
                putObject(ctx, key, value);
            } catch (Exception e) {
            }
        }
    }

    private static Object getObject(String key) throws IOException, ClassNotFoundException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "b5b45446c0d7cf427826a74096f3318c");
        if (result != null) {
            return result.result;
        }
        Object object = null;
        // Reads the Base64 text from the default repository, ignoring any file name, so it pairs
        // with putObject, which writes there through putString(key, value).
        String wordBase64 = getString(key);
        // 将base64格式字符串还原成byte数组
        if (!StringUtil.isNullOrEmpty(wordBase64)) {
            // Decodes the Base64 text back into the bytes written by ObjectOutputStream in
            // putObject, then reads exactly one object from them.
            byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(objBytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            object = objectInputStream.readObject();
            byteArrayInputStream.close();
            objectInputStream.close();
        }

        // null when the key holds nothing or only an empty string.
        return object;
    }

    private static void putObject(Context ctx, String key, Object object) throws IOException {
        if (PatchProxy.proxy(new Object[]{ctx, key, object}, null, changeQuickRedirect, true, "e1caa79eb2901f510296528e20dc5a28") != null) {
            return;
        }
        // A null object returns without writing, so an earlier value under the key stays in place.
        if (object == null) {
            return;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(object);
        // The serialized bytes are encoded with Base64 so they fit in string storage; getObject
        // reverses this with the same DEFAULT flag.
        String objectStr = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        byteArrayOutputStream.close();
        objectOutputStream.close();
        // Stored through the two-argument putString, so it always goes to the default repository
        // whatever the context.
        putString(key, objectStr);
    }

    private static String getPropertyName(String key, boolean bindingOwner) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(bindingOwner ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "3574236903d757d7a94771e9af5c73ef");
        if (result != null) {
            return (String) result.result;
        } else if (!bindingOwner) {
            return key;
        } else if (ownerTag == null || ownerTag.isEmpty() || key.contains(ownerTag)) {
            return key;
        } else {
            return key + "_" + ownerTag;
        }
    }
}
