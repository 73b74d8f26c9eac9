/*
 * Lets the user set a security question and answer, or, with launch type 1, answer the stored
 * question before the lock password screen opens. Callers pass the launch type and the locked
 * app's package through start. loadLaunchState reads these extras on create and on every new
 * intent, chooses between the question spinner and the stored question text, and wires the action
 * button. submitAnswer saves the question index and answer in AppConfig or checks the typed answer
 * against them, then either finishes or hands off to LockPasswordActivity with the locked package.
 */
package com.pm.awesome.clean.app_lock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner

import com.pets.vacation.android.R
import com.pm.awesome.clean.base.BaseActivity

import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.lock.AppLockManager

class SecurityQuestionActivity : BaseActivity() {
    private val backView by lazy { findViewById<View>(R.id.top_back) }
    private val titleView by lazy { findViewById<TextView>(R.id.top_title) }
    private val actionButton by lazy { findViewById<View>(R.id.btn_action) }
    private val questionSpinner by lazy { findViewById<AppCompatSpinner>(R.id.question_spinner) }
    private val selectQuestionText by lazy { findViewById<TextView>(R.id.tv_select_question) }
    private val questionText by lazy { findViewById<TextView>(R.id.tv_question) }
    private val answerEdit by lazy { findViewById<EditText>(R.id.et_answer) }

    // 0 sets up the security question; any other value verifies it before opening the password screen
    private var launchType = 0
    private var hasSavedAnswer = false
    private var lockedPackage: String = ""

    companion object {
        /**
         * Any exception from building or starting the intent is printed and swallowed, so callers
         * never see a launch failure.
         */
        fun start(context: Context, launchType: Int, foregroundAppPackage: String) {
            try {
                val intent = Intent(context, SecurityQuestionActivity::class.java)
                intent.putExtra("launch_type", launchType)
                intent.putExtra("package_name", foregroundAppPackage)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backView.setOnClickListener { onBackClick(it) }
        titleView.text = resources.getString(R.string.security_question)
        loadLaunchState()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_security_question
    }

    /**
     * setIntent must run before loadLaunchState, which reads the extras through intent; a null
     * intent keeps the previous extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            setIntent(intent)
        }
        loadLaunchState()
    }

    fun loadLaunchState() {
        // The current launchType is the default, so a missing extra keeps the previous mode, while
        // a missing package becomes an empty string, which saveAnswerAndExit treats as no locked
        // app.
        launchType = intent.getIntExtra("launch_type", launchType)
        lockedPackage = intent.getStringExtra("package_name").orEmpty()
        // An empty stored answer counts as no answer, so the verify mode falls back to choosing a
        // new question.
        hasSavedAnswer = AppConfig.securityAnswer.isNotEmpty()
        if (launchType == 0) {
            setupQuestionSpinner()
        }
        if (launchType == 1) {
            if (hasSavedAnswer) {
                val questionIndex = AppConfig.securityQuestionIndex
                val questions = resources.getStringArray(R.array.security_questions)
                // An out-of-range stored index falls back to the first question: with 4 questions,
                // a stored index of 5 or -1 shows questions[0].
                val safeIndex = if (questionIndex < 0 || questionIndex > questions.size - 1) {
                    0
                } else {
                    questionIndex
                }
                selectQuestionText.text = getString(R.string.pls_answer_security_question)
                questionText.text = questions[safeIndex]
                questionText.visibility = View.VISIBLE
                questionSpinner.visibility = View.INVISIBLE
            } else {
                setupQuestionSpinner()
            }
        }
        actionButton.setOnClickListener { submitAnswer(it) }
    }

    private fun submitAnswer(view: View) {
        val answer = answerEdit.text.toString()
        if (answer.isEmpty()) {
            AppUtils.showMessage(this, getString(R.string.answer_no_empty))
            return
        }
        when (launchType) {
            0 -> {
                // The spinner position indexes the same security_questions array that the verify
                // mode reads back.
                AppConfig.securityQuestionIndex = questionSpinner.selectedItemPosition
                AppConfig.securityAnswer = answer
                AppUtils.showMessage(this, getString(R.string.secret_guard_set_success))
                finish()
            }
            else -> {
                // The comparison is exact and case-sensitive, and a wrong answer returns here
                // without leaving the screen. With no saved answer, the typed answer is stored as
                // new and the user still goes on to the password screen.
                val message = if (hasSavedAnswer) {
                    if (answer != AppConfig.securityAnswer) {
                        AppUtils.showMessage(this, getString(R.string.answer_no_again))
                        return
                    }
                    getString(R.string.answer_yes_set_pass)
                } else {
                    AppConfig.securityQuestionIndex = questionSpinner.selectedItemPosition
                    AppConfig.securityAnswer = answer
                    getString(R.string.secret_guard_set_success)
                }
                AppUtils.showMessage(this, message)
                openLockPassword()
            }
        }
    }

    /**
     * The password screen opens in mode 0 with the locked package passed as unlock_package. This
     * activity finishes even when the launch throws.
     */
    fun openLockPassword() {
        try {
            val intent = Intent(this, LockPasswordActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("mode", 0)
            intent.putExtra("pkg", "")
            intent.putExtra("unlock_package", lockedPackage)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()
    }

    private fun onBackClick(view: View) {
        saveAnswerAndExit()
        finish()
    }

    override fun onBackPressed() {
        saveAnswerAndExit()
    }

    /**
     * When a locked app's package is known, AppLockManager is told the user left that app and the
     * screen closes; otherwise the default back handling runs.
     */
    fun saveAnswerAndExit() {
        if (lockedPackage.isNotEmpty()) {
            val manager = AppLockManager.getInstance(this)
            manager.leaveLockedApp(lockedPackage)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    fun setupQuestionSpinner() {
        questionText.visibility = View.INVISIBLE
        questionSpinner.visibility = View.VISIBLE
        selectQuestionText.text = getString(R.string.pls_select_a_question)
        // One anonymous SpinnerTouchListener instance receives both the spinner's touch events and
        // its item selections.
        val listener = object : SpinnerTouchListener() {}
        questionSpinner.setOnTouchListener(listener)
        questionSpinner.onItemSelectedListener = listener
        val questions = resources.getStringArray(R.array.security_questions)
        // The closed spinner shows the drop_down_item_show layout with the text in tv_name, while
        // the open list uses drop_down_item.
        val adapter = ArrayAdapter(this, R.layout.drop_down_item_show, R.id.tv_name, questions)
        adapter.setDropDownViewResource(R.layout.drop_down_item)
        questionSpinner.adapter = adapter
    }
}
