/*
 * A map marker with a public position and an icon that is either a resource id or a view,
 * depending on which constructor is used. A marker built with a view keeps iconRes at 0, and one
 * built with a resource keeps iconView null; MapHelperUtils checks the view first. The data object
 * is optional, and recycle drops both the view and the data.
 */
package qunar.sdk.mapapi.entity;

import android.view.View;

import qunar.sdk.location.QLocation;

/**
 * 地图上的一个标注: 位置, 图标 (资源或视图) 与附带的数据
 */
public class QMarker {

    public QLocation position;

    private int iconRes;

    private View iconView;

    private Object data;

    public QMarker(QLocation position, int iconRes) {
        this.position = position;
        this.iconRes = iconRes;
    }

    public QMarker(QLocation position, View iconView) {
        this.position = position;
        this.iconView = iconView;
    }

    public int getIconRes() {
        return iconRes;
    }

    public View getIconView() {
        return iconView;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * 不再使用时释放图标视图与数据
     */
    public void recycle() {
        iconView = null;
        data = null;
    }
}
