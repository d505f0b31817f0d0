/*
 * Fetches the device's OAID through MdidSdkHelper and hands it to an AppIdsUpdater. getDeviceIds
 * starts the SDK with this object as its listener and logs a message for the return code. The SDK
 * then calls OnSupport, which forwards the OAID whenever a supplier is present.
 */
package com.calvomex.chat.helper;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater listener) {
        this._listener = listener;
    }

    public void getDeviceIds(Context cxt) {
        int errCode = CallFromReflect(cxt);
        String errMsg;
        // Five known codes get a message; any other code logs an empty message.
        switch (errCode) {
            case 1008612:
                errMsg =  "不支持的设备";
                break;
            case 1008613:
                errMsg = "加载配置文件出错";
                break;
            case 1008611:
                errMsg = "不支持的设备厂商";
                break;
            case 1008614:
                errMsg = "回调执行的回调可能在工作线程";
                break;
            case 1008615:
                errMsg = "反射调用出错";
                break;
            default:
                errMsg = "";
        }
        Log.d(this.getClass().getSimpleName(), "return value: " + errMsg);
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupported, IdSupplier _supplier) {
        // A null supplier means no id is available, so the listener is not called at all.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
