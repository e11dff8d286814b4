package com.fenrevik.aiyum.page.poi

import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity

/**
 * 作用：为 [PoiTopImageView] 的 top image 提供图片预览 action。
 * 输入 / 输出：点击 image 后收集 current list 中带 picUrl 的 image，输出 *MediaDTO* 并 open *ImagePreviewActivity*。
 * 边界条件：没有任何 picUrl 时不 open preview。
 */
class PoiImagePreviewAction(
    private val owner: PoiTopImageView,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        // The click callback runs first, even when no preview opens afterwards.
        PoiTopImageView.onImageClick(owner, position)
        val list = owner.imageAdapter.currentList.mapNotNull { item ->
            val url = item.picUrl ?: return@mapNotNull null
            MediaDTO().apply {
                originMedia = url
                mediaType = 1
            }
        }
        // Items without a picUrl never reach the preview, and with none left the preview is not
        // launched at all.
        if (list.isNotEmpty()) {
            ImagePreviewActivity.launch(
                owner.context,
                list,
                position
            )
        }
    }
}
