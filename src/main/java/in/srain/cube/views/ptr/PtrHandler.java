package in.srain.cube.views.ptr;

import android.view.View;

/**
 * A ptr handler
 *
 */
public interface PtrHandler {

    /**
     * 当用户手指按下并且滚动列表头的时候，判断是否可以刷新，里面判断是否可以滚动，用默认提供的就行了
     * @param frame
     * @param content
     * @param header
     * @return
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * 写在这个方法中去请求网络
     * 当刷新的时候会立刻回调这个方法，但在这个方法中不会回到UI主线程
     * @param frame
     */
    public void onRefreshBegin(final PtrFrameLayout frame);
}
