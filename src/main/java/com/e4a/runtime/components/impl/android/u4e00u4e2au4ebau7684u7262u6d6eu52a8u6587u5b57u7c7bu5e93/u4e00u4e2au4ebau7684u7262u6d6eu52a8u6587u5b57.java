/*
 * Declares a component with three calls that each float a line of text up from an on-screen view,
 * differing in motion; colour is a string and size an integer.
 */
package com.e4a.runtime.components.impl.android.u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57u7c7bu5e93;

import com.e4a.runtime.annotations.SimpleComponent;
import com.e4a.runtime.annotations.SimpleFunction;
import com.e4a.runtime.annotations.SimpleObject;
import com.e4a.runtime.annotations.UsesPermissions;
import com.e4a.runtime.components.Component;
import com.e4a.runtime.components.impl.android.ViewComponent;

@SimpleObject
@UsesPermissions(permissionNames = "android.permission.INTERNET")
@SimpleComponent
public interface u4e00u4e2au4ebau7684u7262u6d6eu52a8u6587u5b57 extends Component {

	@SimpleFunction
	public void 浮动1(ViewComponent view, String text, String color, int size);

	@SimpleFunction
	public void 浮动2(ViewComponent view, String text, String color, int size);

	/**
	 * Also takes x and y offsets that shift where the text starts.
	 */
	@SimpleFunction
	public void 浮动3(ViewComponent view, String text, String color, int size, int x,int y);

}
