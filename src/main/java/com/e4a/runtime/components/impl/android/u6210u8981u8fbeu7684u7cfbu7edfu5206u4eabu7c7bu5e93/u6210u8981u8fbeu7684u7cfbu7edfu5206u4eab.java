/*
 * Declares a sharing component: two @SimpleFunction methods that each take a file path, and one
 * @SimpleEvent carrying a success flag and a message. Storage read and write permissions are
 * requested through @UsesPermissions.
 */
package com.e4a.runtime.components.impl.android.u6210u8981u8fbeu7684u7cfbu7edfu5206u4eabu7c7bu5e93;

import com.e4a.runtime.annotations.SimpleComponent;
import com.e4a.runtime.annotations.SimpleEvent;
import com.e4a.runtime.annotations.SimpleFunction;
import com.e4a.runtime.annotations.SimpleObject;
import com.e4a.runtime.annotations.UsesPermissions;
import com.e4a.runtime.components.Component;

@UsesPermissions(permissionNames = "android.permission.READ_EXTERNAL_STORAGE,android.permission.WRITE_EXTERNAL_STORAGE")  // 存储权限

@SimpleObject
@SimpleComponent

public interface u6210u8981u8fbeu7684u7cfbu7edfu5206u4eab extends Component {

	@SimpleFunction(description="")
	void 分享文件到微信(final String FilePath);

	@SimpleFunction(description="")
	void 分享文件到QQ(final String FilePath);

	/**
	 * The implementation in this package raises this once per share attempt, with false and a
	 * reason on every failure path.
	 */
	@SimpleEvent(description="")
	void 分享完毕(final boolean success,final String msg);

}
