/*
 * Rebuilds the whole list each time the screen resumes, so photos added while the screen was away
 * show on return. The files are sorted newest first and flattened into one adapter list. In that
 * list, day headers are followed by rows of up to three files, and a single-column layout shows
 * them in order. The empty message shows only when no files were found.
 */
package com.pm.awesome.clean.app_lock

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity
import com.pm.awesome.clean.lock.AppLockManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The photos taken of people who typed a wrong lock password, newest first, under one heading per
 * day and three to a row. The settings link opens CaptureIntruderSettingsActivity.
 */
class CaptureIntruderActivity : BaseActivity() {

    private val backButton by lazy { findViewById<View>(R.id.top_back) }
    private val titleView by lazy { findViewById<TextView>(R.id.top_title) }
    private val settingsView by lazy { findViewById<View>(R.id.tv_settings) }
    private val photoList by lazy { findViewById<RecyclerView>(R.id.rv_intruder) }
    private val emptyView by lazy { findViewById<View>(R.id.tv_empty) }
    private val adapter by lazy { IntruderAdapter(this) }

    override fun getLayoutId(): Int = R.layout.activity_capture_intruder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backButton.setOnClickListener { finish() }
        titleView.text = getString(R.string.capture_intruder)
        settingsView.setOnClickListener {
            startActivity(Intent(this, CaptureIntruderSettingsActivity::class.java))
        }
        photoList.layoutManager = LinearLayoutManager(this)
        photoList.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        loadPhotos()
    }

    private fun loadPhotos() {
        // A missing or unreadable folder makes listFiles return null, which counts as no photos.
        // Subfolders are left out.
        val files = AppLockManager.getInstance(this).intruderDir.listFiles()
            ?.filter { it.isFile }
            ?.sortedByDescending { it.lastModified() }
            .orEmpty()
        // Dates use the device's time zone, and the yyyy-MM-dd text serves as both the header
        // title and the grouping key.
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        adapter.items.clear()
        // Because the files are sorted by time, photos from one day sit next to each other, so
        // comparing each file with the previous day is enough.
        var day = ""
        var row: IntruderAdapter.IntruderGroupItem? = null
        for (file in files) {
            val fileDay = dayFormat.format(Date(file.lastModified()))
            if (fileDay != day) {
                day = fileDay
                adapter.items.add(IntruderAdapter.IntruderHeaderItem().apply { title = fileDay })
                // A new day always starts a fresh row, so no row mixes two days.
                row = null
            }
            // A full row starts a new one. For example, five photos taken today give a header, a
            // row of 3, then a row of 2.
            if (row == null || row.files.size >= 3) {
                row = IntruderAdapter.IntruderGroupItem()
                adapter.items.add(row)
            }
            row.files.add(file)
        }
        // The list is replaced wholesale, so everything is redrawn.
        adapter.notifyDataSetChanged()
        emptyView.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
    }
}
