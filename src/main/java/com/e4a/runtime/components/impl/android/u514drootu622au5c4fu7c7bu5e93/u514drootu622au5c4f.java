/*
 * Declares a screen-capture component meant to be called in order: request capture permission,
 * start capturing once it is granted, then capture to a file path.
 */
package com.e4a.runtime.components.impl.android.u514drootu622au5c4fu7c7bu5e93;

import com.e4a.runtime.annotations.SimpleComponent;
import com.e4a.runtime.annotations.SimpleFunction;
import com.e4a.runtime.annotations.SimpleObject;
import com.e4a.runtime.annotations.UsesPermissions;
import com.e4a.runtime.components.Component;

@SimpleObject
@UsesPermissions(permissionNames = "android.permission.INTERNET")
@SimpleComponent
public interface u514drootu622au5c4f extends Component {

	@SimpleFunction
	public void 初始化权限();

	@SimpleFunction
	public void 初始化截图();

	@SimpleFunction
	public void 开始截图(String savepath);


}
