package com.netease.nis.alivedetected.g;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.netease.cloud.nos.yidun.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.yidun.exception.InvalidParameterException;
import com.netease.nis.alivedetected.ActionType;
import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;

import com.netease.cloud.nos.yidun.core.AcceleratorConf;
import com.netease.cloud.nos.yidun.core.CallRet;
import com.netease.cloud.nos.yidun.core.Callback;
import com.netease.cloud.nos.yidun.core.UploadTaskExecutor;
import com.netease.cloud.nos.yidun.core.WanAccelerator;
import com.netease.cloud.nos.yidun.core.WanNOSObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Static helpers for uploads, network addresses and asset copying.
 */
public class AliveUtils {

    /**
     * 上传图片
     * @param path 图片路径
     */
    public static UploadTaskExecutor uploadImage(Context context, WanNOSObject info, String nosToken, String path, HttpUtil.ResponseCallBack callBack)
            throws InvalidChunkSizeException, InvalidParameterException {
        info.setContentType("image/jpeg");
        info.setUploadToken(nosToken);
        File file = new File(path);
        AcceleratorConf config = new AcceleratorConf();
        // Chunk size of 32 * 1024 = 32768 bytes.
        config.setChunkSize(32 * 1024);
        WanAccelerator.setConf(config);
        UploadTaskExecutor task = WanAccelerator.putFileByHttp(context, file, file.getAbsoluteFile(), null, info, new Callback() {
            @Override
            public void onSuccess(CallRet rsp) {
                callBack.onSuccess(rsp.getCallbackRetMsg());
            }

            @Override
            public void onUploadContextCreate(Object param, String contextStr, String offset) {
                Logger.d("AliveDetector", "context create: " + param + ", newUploadContext: " + offset);
            }

            @Override
            public void onCanceled(CallRet rsp) {
            }

            @Override
            public void onFailure(CallRet rsp) {
                Logger.e("AliveDetector", "on failure code: " + rsp.getHttpCode() + ", msg:" + rsp.getCallbackRetMsg() +
                        ", context:" + rsp.getUploadContext() + ", param:" + rsp.getFileParam());
                // Any upload failure is passed to the caller as error code 3.
                callBack.onError(3, rsp.getCallbackRetMsg());
            }

            @Override
            public void onProcess(Object param, long offset, long size) {
                Logger.d("AliveDetector", "on process: " + offset + ", total: " + size);
            }
        });

        return task;
    }


    /**
     * Maps the digit strings "0" to "6" to actions. Any other value, null included, gives null.
     */
    public static ActionType toActionType(String data) {
        ActionType actionType = null;
        if ("0".equals(data)) {
            actionType = ActionType.ACTION_STRAIGHT_AHEAD;
        } else if ("1".equals(data)) {
            actionType = ActionType.ACTION_TURN_HEAD_TO_RIGHT;
        } else if ("2".equals(data)) {
            actionType = ActionType.ACTION_TURN_HEAD_TO_LEFT;
        } else if ("3".equals(data)) {
            actionType = ActionType.ACTION_OPEN_MOUTH;
        } else if ("4".equals(data)) {
            actionType = ActionType.ACTION_BLINK_EYES;
        } else if ("5".equals(data)) {
            actionType = ActionType.ACTION_ERROR;
        } else if ("6".equals(data)) {
            actionType = ActionType.ACTION_PASSED;
        }
        return actionType;
    }

    /**
     * Reads the int low byte first. For example, 0x0100A8C0 gives 192.168.0.1.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    public static String getDnsInfo(Context context) {
        String dnsInfo = null;
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            // A missing Wi-Fi link does not yield null here. It is formatted as whatever values
            // the DhcpInfo holds.
            DhcpInfo di = wm.getDhcpInfo();
            String dns1 = intToIp(di.dns1);
            String dns2 = intToIp(di.dns2);
            dnsInfo = "dns1:" + dns1 + " dns2:" + dns2;
        }
        return dnsInfo;
    }


    /**
     * Step 0 uploads the avatar image. Step n of 1 or more uses checkImageDatas[n-1], so n must
     * not exceed that array's length, or an index error is thrown.
     */
    public static void uploadFromConfig(Context context, String filePath, GetConfigResponse.NosConfig getMetaInfo, int step, HttpUtil.ResponseCallBack callBack) throws InvalidChunkSizeException, InvalidParameterException {
        WanNOSObject uploadInfo = new WanNOSObject();
        uploadInfo.setNosBucketName(getMetaInfo.getBucketName());
        String xNosToken;
        Log.d("AliveDetector", "actionIndex:" + step);
        if (step == 0) {
            xNosToken = getMetaInfo.getAvatarData().getXNosToken();
            uploadInfo.setNosObjectName(getMetaInfo.getAvatarData().getObjectName());
        } else {
            xNosToken = getMetaInfo.getCheckImageDatas()[step - 1].getXNosToken();
            uploadInfo.setNosObjectName(getMetaInfo.getCheckImageDatas()[step - 1].getObjectName());
        }
        AliveUtils.uploadImage(context, uploadInfo, xNosToken, filePath, callBack);
    }

    /**
     *
     * @param oldPath assets文件路径
     * @param newPath 模型文件本地路径
     */
    public static void copyAssets(Context context, String oldPath, String newPath) {
        try {
            // This treats an empty asset directory as a file, so open() fails and the error is
            // only logged.
            String[] fileNames = context.getAssets().list(oldPath);
            if (fileNames.length > 0) {
                // directory
                File file = new File(newPath);
                // Creates the target directory tree before its children are copied into it.
                if (!file.exists()) file.mkdirs();
                for (String fileName : fileNames) {
                    copyAssets(context, oldPath + File.separator + fileName, newPath + File.separator + fileName);
                }
            } else {
                // file
                try (InputStream is = context.getAssets().open(oldPath);
                     FileOutputStream fos = new FileOutputStream(new File(newPath))) {
                    byte[] buffer = new byte[1024];
                    int byteCount;
                    while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                    }
                    fos.flush();// 刷新缓冲区
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AliveDetector", "复制文件失败:" + e.toString());
        }
    }

    public static String getLocalIp(Context context) {
        String hostIP = null;
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetWorkInfo = cm.getActiveNetworkInfo();
        if (activeNetWorkInfo == null || !activeNetWorkInfo.isConnected()) {
            return null;
        }
        if (activeNetWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                while (nis.hasMoreElements()) {
                    NetworkInterface ni = nis.nextElement();
                    Enumeration<InetAddress> ias = ni.getInetAddresses();
                    while (ias.hasMoreElements()) {
                        InetAddress ia = ias.nextElement();
                        // On mobile data, the first non-loopback IPv4 address across all
                        // interfaces is returned.
                        if (ia instanceof Inet4Address && !ia.isLoopbackAddress()) {
                            hostIP = ia.getHostAddress();
                            return hostIP;
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        } else if (activeNetWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // The Wi-Fi address int is in the same byte order as the DHCP values, so intToIp is
            // reused.
            return intToIp(wm.getConnectionInfo().getIpAddress());
        }
        // Any other network type, or no IPv4 address found on mobile, returns null.
        return null;
    }
}
