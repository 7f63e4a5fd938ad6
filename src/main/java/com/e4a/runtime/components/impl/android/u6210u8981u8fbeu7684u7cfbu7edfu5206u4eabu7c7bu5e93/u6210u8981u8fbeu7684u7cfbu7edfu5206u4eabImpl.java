/*
 * Shares one local file to a fixed target app chosen by package name. The public methods derive a
 * MIME type from the file extension. A shared helper then validates the file, builds a file or
 * content URI, and launches an ACTION_SEND intent limited to that package. Every outcome is
 * reported through the 分享完毕 event, and some failures also show a toast. The context captured in
 * the constructor is used for the toasts, the FileProvider, the install check and the launch.
 */
package com.e4a.runtime.components.impl.android.u6210u8981u8fbeu7684u7cfbu7edfu5206u4eabu7c7bu5e93;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.ComponentContainer;
import com.e4a.runtime.components.impl.ComponentImpl;
import com.e4a.runtime.events.EventDispatcher;

import java.io.File;

public class u6210u8981u8fbeu7684u7cfbu7edfu5206u4eabImpl extends ComponentImpl implements u6210u8981u8fbeu7684u7cfbu7edfu5206u4eab{

    private static final String 微信包名 = "com.tencent.mm";
    private static final String QQ包名 = "com.tencent.mobileqq";
    /**
     * Set once in the constructor and used for every later toast, URI lookup and launch.
     */
    private Context 上下文; // 应用上下文
    
	public u6210u8981u8fbeu7684u7cfbu7edfu5206u4eabImpl (ComponentContainer container) {
		super(container);
        上下文 = mainActivity.getContext(); // 保存上下文引用
	}
	
	


	@Override
	public void 分享文件到微信(String FilePath) {
        // 获取文件MIME类型（关键步骤）
        String mimeType = 获取Mime类型(FilePath);
        if (mimeType == null || mimeType.isEmpty()) {
            分享完毕(false,"无法识别的文件类型");
            return;
        }

        // 自动分享到对应应用
        自动分享文件到指定应用(FilePath, mimeType, 微信包名);
	}


	@Override
	public void 分享文件到QQ(String FilePath) {
        // 获取文件MIME类型（关键步骤）
        String mimeType = 获取Mime类型(FilePath);
        // Same check as the 微信包名 path; only the target package differs.
        if (mimeType == null || mimeType.isEmpty()) {
            分享完毕(false,"无法识别的文件类型");
            return;
        }

        // 自动分享到对应应用
        自动分享文件到指定应用(FilePath, mimeType, QQ包名);
	}






    /**
     * Checks the path and that the file exists, builds the URI, then launches only if the package
     * is installed. Each exit fires 分享完毕 exactly once.
     */
    private void 自动分享文件到指定应用(String 文件路径, String 文件类型, String 目标包名) {
        if (文件路径 == null || 文件路径.isEmpty()) {
            Toast.makeText(上下文, "文件路径不能为空", Toast.LENGTH_SHORT).show();
            分享完毕(false,"文件路径为空");
            return;
        }

        File 文件 = new File(文件路径);
        if (!文件.exists()) {
            Toast.makeText(上下文, "文件不存在：" + 文件路径, Toast.LENGTH_SHORT).show();
            分享完毕(false,"文件不存在");
            return;
        }

        Uri 文件Uri;
        // 适配Android 7.0+文件访问（避免FileUriExposedException）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the app's package name plus .fileprovider. getUriForFile throws
            // IllegalArgumentException when no provider with that authority covers the file, and
            // that becomes the configuration failure below.
            String packName = 上下文.getPackageName();
            try {
				文件Uri = FileProvider.getUriForFile(上下文 ,packName + ".fileprovider", 文件);
			} catch (IllegalArgumentException e) {
					Toast.makeText(上下文, "配置有误,分享失败", Toast.LENGTH_LONG).show();
					分享完毕(false,"配置有误,分享失败");
					return;
			}
        } else {
            文件Uri = Uri.fromFile(文件);
        }

        Intent 分享Intent = new Intent(Intent.ACTION_SEND);
        分享Intent.setType(文件类型); // 设置MIME类型
        分享Intent.putExtra(Intent.EXTRA_STREAM, 文件Uri); // 附件传递（文件）
        分享Intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予读取权限
        分享Intent.setPackage(目标包名); // 关键：指定目标应用包名（直接定位）

        // Checking first turns a missing app into a clear failure event instead of relying on
        // startActivity to throw.
        if (是否安装应用(目标包名)) {
            try {
                上下文.startActivity(分享Intent); // 直接跳转到目标应用
                // Success means the target activity was started, not that the user finished
                // sharing. Messages name any package other than 微信包名 as QQ.
                分享完毕(true,"已调起" + (目标包名.equals(微信包名) ? "微信" : "QQ"));
                
            } catch (Exception e) {
                // Any launch exception becomes a failure event that carries the exception's
                // message.
                分享完毕(false,"启动" + (目标包名.equals(微信包名) ? "微信" : "QQ") + "失败：" + e.getMessage());
            }
        } else {
            Toast.makeText(上下文, "请先安装" + (目标包名.equals(微信包名) ? "微信" : "QQ"), Toast.LENGTH_SHORT).show();
            分享完毕(false,(目标包名.equals(微信包名) ? "微信" : "QQ") + "未安装");
        }
    }

    /**
     * 关键：根据文件后缀自动获取MIME类型
     */
    private String 获取Mime类型(String 文件路径) {
        if (文件路径 == null) {
            return null;
        }
        // 1. 获取文件后缀名（如从"test.pdf"提取"pdf"）
        int 后缀分隔符索引 = 文件路径.lastIndexOf(".");
        if (后缀分隔符索引 == -1) {
            return null; // 无后缀，无法识别类型
        }
        // Lowercasing makes PDF and pdf map to the same type.
        String 后缀 = 文件路径.substring(后缀分隔符索引 + 1).toLowerCase(); // 转为小写统一匹配

        // 2. 匹配后缀对应的MIME类型
        switch (后缀) {
            // 文档类
            case "txt":
                return "text/plain"; // 普通文本
            case "htm":
            case "html":
                return "text/html"; // 网页文本
            case "xml":
                return "text/xml"; // XML文档
            // 图片类
            case "jpg":
            case "jpeg":
                return "image/jpeg"; // JPG/JPEG图片
            case "png":
                return "image/png"; // PNG图片
            case "gif":
                return "image/gif"; // GIF动图
            case "bmp":
                return "image/bmp"; // BMP位图
            case "webp":
                return "image/webp"; // WebP图片
            // 视频类
            case "mp4":
                return "video/mp4"; // MP4视频
            case "3gp":
                return "video/3gpp"; // 3GP视频
            case "avi":
                return "video/x-msvideo"; // AVI视频
            case "mkv":
                return "video/x-matroska"; // MKV视频
            // 音频类
            case "mp3":
                return "audio/mpeg"; // MP3音频
            case "wav":
                return "audio/x-wav"; // WAV音频
            case "aac":
                return "audio/aac"; // AAC音频
            case "ogg":
                return "audio/ogg"; // OGG音频
            // 办公文档类
            case "pdf":
                return "application/pdf"; // PDF文档
            case "doc":
                return "application/msword"; // Word 97-2003
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document"; // Word 2007+
            case "xls":
                return "application/vnd.ms-excel"; // Excel 97-2003
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"; // Excel 2007+
            case "ppt":
                return "application/vnd.ms-powerpoint"; // PPT 97-2003
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation"; // PPT 2007+
            // 压缩包类
            case "zip":
                return "application/zip"; // ZIP压缩包
            case "rar":
                return "application/vnd.rar"; // RAR压缩包
            case "7z":
                return "application/x-7z-compressed"; // 7z压缩包
            // 安装包类
            case "apk":
                return "application/vnd.android.package-archive"; // Android安装包
            // 默认：未知类型
            default:
                // Unknown extensions are still shared with a wildcard type rather than rejected.
                return "*/*"; // 通用类型
        }
    }

    /**
     * 检查目标应用是否安装
     */
    private boolean 是否安装应用(String 包名) {
        try {
            // Only whether the lookup succeeds matters; NameNotFoundException means the package is
            // not installed.
            上下文.getPackageManager().getPackageInfo(包名, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }




	@Override
	public void 分享完毕(boolean isSuccess, String msg) {
		// Forwards the flag and message to the runtime's event dispatcher under the name 分享完毕.
		EventDispatcher.dispatchEvent(this, "分享完毕",isSuccess,msg);
	}



}
