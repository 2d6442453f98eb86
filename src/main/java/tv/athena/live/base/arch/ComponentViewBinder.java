package tv.athena.live.base.arch;

import androidx.collection.ArrayMap;

/**
 * ViewBinder
 * 绑定viewModel 和 viewbinding
  */
public interface ComponentViewBinder<VM extends ComponentViewModel> {
    /**
     * 设置 关心的资源id
     * @param resIds viewRes
     */
    void setViewResIds(ArrayMap<String, Integer> resIds);

    /**
     * bindViewModel
     *
     * @param vm ComponentViewModel
     */
    void bindViewModel(VM vm);
}
