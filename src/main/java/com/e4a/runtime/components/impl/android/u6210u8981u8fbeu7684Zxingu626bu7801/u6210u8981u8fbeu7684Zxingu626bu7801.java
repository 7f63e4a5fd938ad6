/*
 * Declares the scanning component's contract for the host runtime. Methods marked @SimpleFunction
 * can be called from scripts, and methods marked @SimpleEvent are raised back to them.
 * @UsesPermissions lists camera, external storage read and write, and vibrate for apps that use
 * the component.
 */
package com.e4a.runtime.components.impl.android.u6210u8981u8fbeu7684Zxingu626bu7801;

import com.e4a.runtime.annotations.SimpleComponent;
import com.e4a.runtime.annotations.SimpleEvent;
import com.e4a.runtime.annotations.SimpleFunction;
import com.e4a.runtime.annotations.SimpleObject;
import com.e4a.runtime.annotations.UsesPermissions;
import com.e4a.runtime.components.Component;

@SimpleObject
@SimpleComponent
@UsesPermissions(permissionNames = "android.permission.CAMERA," +
        "android.permission.READ_EXTERNAL_STORAGE," + 
        "android.permission.WRITE_EXTERNAL_STORAGE," + 
        "android.permission.VIBRATE")  // 相机、存储、振动权限
public interface u6210u8981u8fbeu7684Zxingu626bu7801 extends Component {

    @SimpleFunction
    void 停止扫描();

    @SimpleFunction
    void 关闭手电筒();

    @SimpleEvent
    void 多码识别结果(String jsonResult);

    @SimpleFunction
    void 开始扫描();

    @SimpleFunction
    boolean 手电筒是否开启();

    @SimpleFunction
    void 打开手电筒();

    @SimpleEvent
    void 扫描失败(String message);

    @SimpleEvent
    void 扫描完成2(String content, String format, String processedMetrics);

    @SimpleFunction
    boolean 是否有闪光灯();

    @SimpleFunction
    void 显示调试(boolean show);

    @SimpleEvent
    void 条码被选择(String content, String format);

    /**
     * Takes content, a width, a height and a save path, and returns a boolean result.
     */
    @SimpleFunction
    boolean 生成二维码(String content, int width, int height, String savePath);

    /**
     * Has the same parameters and boolean result as 生成二维码.
     */
    @SimpleFunction
    boolean 生成条形码(String content, int width, int height, String savePath);

    /**
     * Takes an int mode and returns nothing.
     */
    @SimpleFunction
    void 置扫描框样式(int mode);

    @SimpleFunction
    void 置连续扫描(boolean enable);

    @SimpleFunction
    void 置连续重复过滤(boolean enable);

    @SimpleFunction
    String 获取最后照片路径();

    @SimpleFunction
    void 设置扫码间隔(int ms);

    @SimpleFunction
    void 设置条码格式(String formatStr);

    @SimpleFunction
    void 设置自动保存照片(String folderPath);

    @SimpleFunction
    void 设置重复过滤间隔(int ms);

    @SimpleFunction
    void 识别二维码(String imagePath);
  
}
