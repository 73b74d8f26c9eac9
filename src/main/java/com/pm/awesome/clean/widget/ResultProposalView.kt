/*
 * A recommendation card on a result screen. setData picks an icon, a title and a description for a
 * numeric type code, and tapping the jump area opens the screen for that same code, then finishes
 * the current activity. Both setData and the click handler read the code from type, so it has to
 * be set before the tap for the card to lead anywhere. The handled codes are 14, 15, 16, 18, 19,
 * 23, 24 and 25. Any other code leaves the inflated view unchanged and opens nothing.
 */
package com.pm.awesome.clean.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.pm.awesome.clean.utils.startActivity

import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.AccelerateActivity
import com.pm.awesome.clean.activity.CoolingActivity
import com.pm.awesome.clean.activity.ShortVideoCleanActivity
import com.pm.awesome.clean.activity.WeChatCleanActivity
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.oneKey_clean.OneClickCleanActivity
import com.pm.awesome.clean.risk.RiskFixActivity
import com.pm.awesome.clean.save_battery.SaveBatteryActivity

class ResultProposalView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0, 0) {

    private val ivIcon by lazy { findViewById<ImageView>(R.id.iv_icon) }
    private val tvEspeciallyTitle by lazy { findViewById<TextView>(R.id.tv_especially_title) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tvDes by lazy { findViewById<TextView>(R.id.tv_des) }
    /**
     * Declared nullable, so if the layout has no ll_jump view the card simply gets no click
     * handler.
     */
    private val llJump: View? by lazy { findViewById<View>(R.id.ll_jump) }

    /**
     * The type code written by setData; it is 0 by default, which matches no branch.
     */
    var type: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.result_proposal_item, this, true)

        llJump?.setOnClickListener {
            // The view's context must be an Activity; any other context makes this cast throw when
            // the card is tapped.
            val activity = context as Activity
            when (type) {
                14 -> {
                    activity.startActivity(OneClickCleanActivity::class.java)
                }
                15 -> {
                    activity.startActivity(AccelerateActivity::class.java)
                }
                16 -> {
                    activity.startActivity(WeChatCleanActivity::class.java)
                }
                18 -> {
                    activity.startActivity(DeepCleanActivity::class.java)
                }
                19 -> {
                    activity.startActivity(ShortVideoCleanActivity::class.java)
                }
                23 -> {
                    activity.startActivity(CoolingActivity::class.java)
                }
                24 -> {
                    // Battery saving is opened through its own launch helper with null as the
                    // second argument, not through the startActivity extension.
                    SaveBatteryActivity.launch(activity, null)
                }
                25 -> {
                    activity.startActivity(RiskFixActivity::class.java)
                }
                else -> {

                }

            }
            // Runs for every code, including those with no branch, so a tap closes the result
            // screen even when nothing new is opened.
            activity.finish()
        }
    }

    /**
     * Stores the code first so that the tap target matches what is shown. For example, setData(15)
     * shows icon_shoujijiasu with result_proposal_title_2 and result_proposal_tip_2, and a later
     * tap opens AccelerateActivity.
     */
    fun setData(_type: Int){
        this.type = _type

        // The string numbers do not follow code order: 23 uses set 7, 24 uses set 8 and 25 uses
        // set 6.
        when(_type){
            14 -> {
                ivIcon.setImageResource(R.drawable.icon_yijianqingliclean)
                tvTitle.text = context.getString(R.string.result_proposal_title_1)
                tvDes.text = context.getString(R.string.result_proposal_tip_1)
            }
            15 -> {
                ivIcon.setImageResource(R.drawable.icon_shoujijiasu)
                tvTitle.text = context.getString(R.string.result_proposal_title_2)
                tvDes.text = context.getString(R.string.result_proposal_tip_2)
            }
            16 -> {
                ivIcon.setImageResource(R.drawable.icon_weixinclean)
                tvTitle.text = context.getString(R.string.result_proposal_title_3)
                tvDes.text = context.getString(R.string.result_proposal_tip_3)
            }
            18 -> {
                ivIcon.setImageResource(R.drawable.icon_shenduqingli)
                tvTitle.text = context.getString(R.string.result_proposal_title_4)
                tvDes.text = context.getString(R.string.result_proposal_tip_4)
            }
            19 -> {
                ivIcon.setImageResource(R.drawable.icon_duanshiping)
                tvTitle.text = context.getString(R.string.result_proposal_title_5)
                tvDes.text = context.getString(R.string.result_proposal_tip_5)
            }
            23 -> {
                ivIcon.setImageResource(R.drawable.icon_result_jiangwen)
                tvTitle.text = context.getString(R.string.result_proposal_title_7)
                tvDes.text = context.getString(R.string.result_proposal_tip_7)
            }
            24 -> {
                ivIcon.setImageResource(R.drawable.icon_dianchi)
                tvTitle.text = context.getString(R.string.result_proposal_title_8)
                tvDes.text = context.getString(R.string.result_proposal_tip_8)
            }
            25 -> {
                ivIcon.setImageResource(R.drawable.icon_fengxianxiufu)
                tvTitle.text = context.getString(R.string.result_proposal_title_6)
                tvDes.text = context.getString(R.string.result_proposal_tip_6)
            }
            else ->{

            }



        }

    }
}
