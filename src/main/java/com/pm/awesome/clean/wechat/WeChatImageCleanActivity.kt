/*
 * Shows a chat image or video cleanup screen on top of BaseWeChatFileCleanActivity, where the
 * intent extras choose between images and videos and which file source to read. Before
 * super.onCreate, it gives the content fragment a callback that splits the source files into two
 * folders by last-modified time, measured against a point 180 days back, and passes them to the
 * fragment. The bottom buttons then act on the fragment's selection. Delete sets a WallpaperHolder
 * mode and asks the fragment to clean, while save copies the selected files into the album.
 */
package com.pm.awesome.clean.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pets.vacation.android.R
import com.pm.awesome.clean.task.manager.ChatFileStore
import com.pm.awesome.clean.task.manager.MediaFolder
import com.pm.awesome.clean.task.manager.WeChatManager
import com.pm.awesome.clean.ui.ConfirmDialog
import com.pm.awesome.clean.utils.AlbumSaver
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.WallpaperHolder

class WeChatImageCleanActivity : BaseWeChatFileCleanActivity() {

  /**
   * 保存到相册按钮
   */
  private val saveToAlbumButton: TextView by lazy {
    bottomView!!.findViewById<TextView>(R.id.tv_save_2_album)
  }

  /**
   * 删除文件按钮
   */
  private val deleteButton: TextView by lazy {
    bottomView!!.findViewById<TextView>(R.id.tv_delete)
  }

  /**
   * One lazy instance serves createContentFragment, the view-created callback and both buttons, so
   * they all work on the same fragment.
   */
  private val fragment by lazy { ImageVideoFragment() }

  // 0: 图片， 1：视频
  private val cleanType by lazy { intent.getIntExtra(Starter.KEY_TYPE, 0) }

  /**
   * 0 reads the WeChatManager lists directly, and any other value reads a copied ArrayList of the
   * ChatFileStore lists.
   */
  private val appType by lazy { intent.getIntExtra(KEY_APP_TYPE, 0) }

  companion object Starter {
    private const val KEY_TYPE = "type"
    private const val KEY_FROM_NTF = "is_from_ntf"
    private const val KEY_APP_TYPE = "app_type"
    fun start(activity: Activity, type: Int = 0, isFromNtf: Boolean = false, appType: Int = 0) {
      activity.startActivity(Intent(activity, WeChatImageCleanActivity::class.java).also {
        it.putExtra(KEY_TYPE, type)
        it.putExtra(KEY_FROM_NTF, isFromNtf)
        it.putExtra(KEY_APP_TYPE, appType)
      })
    }
  }

  override fun getTitleText(): String {
    return if (cleanType == 1)
      getString(if (appType == 1) R.string.deep_video_clean else R.string.video_text)
    else
      getString(R.string.chat_images)
  }

  override fun getContentLayoutId() = R.layout.layout_bottom_save_and_delete

  override fun createContentFragment(): Fragment = fragment

  override fun onCreate(savedInstanceState: Bundle?) {
    fragment.onViewCreatedAction = {
      val halfYear = MediaFolder()
      val passHalfYear = MediaFolder()
      halfYear.setName(getString(R.string.within_half_year))
      passHalfYear.setName(getString(R.string.half_year_ago))
      // 半年（180天）前的时间点
      val diff = System.currentTimeMillis() - 6L * 30 * 24 * 3600 * 1000
      if (cleanType == 1) {
        val files =
          if (appType == 0) WeChatManager.getInstance().videoFiles else ArrayList(ChatFileStore.getInstance().videoFiles)
        files.forEach {
          val dstFolder = if (it.lastModified() >= diff) halfYear else passHalfYear
          dstFolder.files.add(it)
        }
        // The older folder is preselected only when appType is 0.
        passHalfYear.setSelected(appType == 0)
        // The extra argument 1 marks the video case, and the image branch below uses the default.
        fragment.setup(halfYear, passHalfYear, 1)
      } else {
        val files =
          if (appType == 0) WeChatManager.getInstance().imageFiles else ArrayList(ChatFileStore.getInstance().imageFiles)
        files.forEach {
          val dstFolder = if (it.lastModified() >= diff) halfYear else passHalfYear
          dstFolder.files.add(it)
        }
        passHalfYear.setSelected(appType == 0)
        fragment.setup(halfYear, passHalfYear)
      }
    }
    super.onCreate(savedInstanceState)
    deleteButton.setOnClickListener {
      // Videos are cleaned at once, with no confirmation. Images go through ConfirmDialog, and its
      // cancel action does nothing. The mode is 0 for appType 0 and 6 for anything else.
      if (cleanType == 1) {
        WallpaperHolder.instance.setMode(if (appType == 0) 0 else 6)
        fragment.cleanSelected(cleanType, appType)
        return@setOnClickListener
      }
      val dialog = ConfirmDialog(this)
      dialog.setCancelButton {

      }
      dialog.setConfirmButton {
        WallpaperHolder.instance.setMode(if (appType == 0) 0 else 6)
        fragment.cleanSelected(cleanType, appType)
      }
      dialog.show()
    }

    saveToAlbumButton.setOnClickListener {
      val files = fragment.adapter.getSelectedFiles()
      for (file in files) {
        try {
          // An MD5 is computed only for images, and videos skip the hash.
          val md5 = if (cleanType == 0) AppUtils.getMd5(file) else ""
          AlbumSaver.saveToAlbum(fragment.requireActivity(), file, md5)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      AppUtils.showToast(this, getString(R.string.save_success))
    }

    // An empty listener makes the bar clickable, so taps on its blank area are consumed there.
    bottomView?.setOnClickListener {

    }
  }

  override fun onResume() {
    super.onResume()
    fragment.markResumed()
  }

}
