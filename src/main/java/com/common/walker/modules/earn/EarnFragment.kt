/*
 * Shows the earning screen: a horizontal row of daily check-in cells, a list of sport tasks, a
 * list of other tasks and a bottom express ad. Each list is filled by its own request method,
 * which clears the backing mutable list and notifies the adapter that was built over that same
 * list instance. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroyView. In between, user-info, refresh, share-success and coin events re-run requests or
 * update the coin text on the main thread. Clicks go through the host MainActivity to play reward
 * video ads and claim coins, then reload the affected list. Check-in can also run automatically,
 * at most once per fragment instance, through autoCheck from onResume or after the check list
 * loads.
 */
package com.common.walker.modules.earn

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.common.walker.AdHelper
import com.common.walker.Constants
import com.common.walker.MainActivity
import com.common.walker.R
import com.common.walker.UserInfoManager
import com.common.walker.common.AdEnableEvent
import com.common.walker.common.CoinsChangedEvent
import com.common.walker.common.OnItemClickListener
import com.common.walker.common.RefreshTaskEvent
import com.common.walker.common.SingleTopIntent
import com.common.walker.common.UserInfoChangedEvent
import com.common.walker.common.WXManager
import com.common.walker.common.WXShareSuccessEvent
import com.common.walker.common.view.SimpleAlert
import com.common.walker.modules.home.view.FullyLinearLayoutManager
import com.common.walker.modules.login.WeixinLoginAlert
import com.common.walker.modules.me.InviteCodeActivity
import com.common.walker.modules.withdraw.WithdrawActivity
import com.common.walker.request.BaseCallback
import com.common.walker.request.ResultData
import com.common.walker.request.TaskRequestHelper
import com.gyf.barlibrary.ImmersionBar
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDisplayUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Must be attached to a MainActivity, because onAttach casts the context without a type check and
 * throws ClassCastException for any other host.
 */
class EarnFragment : Fragment() {
    /**
     * Set in onAttach; any use before attachment throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    /**
     * Backing lists are never reassigned, only cleared and refilled, because each adapter below
     * holds a reference to these exact instances.
     */
    private val checkList = mutableListOf<CheckInfo>()
    private val sportList = mutableListOf<Task>()
    private val taskList = mutableListOf<Task>()

    /**
     * Adapters see new data only through mutation of their list followed by notifyDataSetChanged;
     * assigning a new list to a field would leave an adapter showing stale rows.
     */
    private val checkAdapter = CheckInAdapter(checkList)
    private val sportAdapter = TaskAdapter(sportList)
    private val taskAdapter = TaskAdapter(taskList)

    /**
     * Set to true before the status check in autoCheck, so the one automatic attempt is used up
     * even when that day turns out to be already checked or the request later fails.
     */
    private var hasAutoChecked = false
    /**
     * When true, the next onResume clears it and reloads the task list.
     */
    private var startFromTask = false

    /**
     * Overwritten from sign_days on every check-list load, and pre-incremented locally after a
     * successful check so the alert can show the new count before the reload arrives.
     */
    private var checkedDays = 0
    /**
     * One-based day number from current_day; autoCheck reads checkList[currentCheckDay - 1], which
     * relies on the list being sorted by day starting at 1.
     */
    private var currentCheckDay = 1
    /**
     * The ad currently shown in the bottom container; it is released before being replaced and
     * again in onDestroyView.
     */
    var expressAd: HBExpressAd? = null

    /**
     * In-flight guards for the task and sport requests, cleared on both success and failure so a
     * later call can go through; the check-list request has no such guard.
     */
    private var isRequestingTaskData = false
    private var isRequestingSportData = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Subscribing here pairs with the unregister in onDestroyView, so events arrive only while
        // a view exists; every handler runs on the main thread and can touch views directly.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_earn, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AdEnableEvent) {
        // Loads the bottom ad without the placement check that onViewCreated performs.
        loadExpressAd()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshTaskEvent(event: RefreshTaskEvent) {
        // Both requests are guarded by their in-flight flags, so a refresh that arrives while a
        // request is pending is dropped rather than queued.
        requestSportInfo()
        requestTaskInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.withdrawButton)?.setOnClickListener {
            // SingleTopIntent keeps the withdraw screen from being stacked twice.
            startActivity(SingleTopIntent(activity, WithdrawActivity::class.java))
        }

        // The check-in row is laid out after measuring, so the adapter knows the available width
        view.findViewById<RecyclerView>(R.id.checkInRecyclerView)?.post(object :Runnable{
            // Posting defers this block until after layout, so the width read below is the
            // measured width rather than 0 before layout; the view is looked up again each time by
            // id.
            override fun run() {
                view.findViewById<RecyclerView>(R.id.checkInRecyclerView)?.layoutManager = object : LinearLayoutManager(
                    activity,
                    RecyclerView.HORIZONTAL, false
                ) {
                    // Scrolling is turned off, so the adapter must fit every cell into the width
                    // it is given.
                    override fun canScrollHorizontally(): Boolean = false
                }
                // Falls back to 0 if the RecyclerView cannot be found.
                val width = view.findViewById<RecyclerView>(R.id.checkInRecyclerView)?.width ?: 0
                checkAdapter.setRecyclerViewWidth(width)
                view.findViewById<RecyclerView>(R.id.checkInRecyclerView)?.adapter = checkAdapter
                checkAdapter.setOnItemClickListener(object : OnItemClickListener{
                    override fun onClick(view: View, position: Int) {
                        val checkInData = checkList[position]
                        // Only the cell for today's day number reacts; taps on other days are
                        // ignored.
                        if (checkInData.day != currentCheckDay){
                            return
                        }
                        // An unchecked cell runs a normal check. A checked cell with doubling
                        // allowed plays a reward video and then claims doubled coins (the true
                        // argument) before reloading. If the reward placement is disabled, tapping
                        // a checked cell does nothing.
                        if (checkInData.isCheck == CheckStatus.NOT_CHECKED){
                            check(checkInData)
                        }else if (checkInData.doubleCoinsEnable && HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) {
                            activity.showRewardVideoAd({
                                activity.getCoins(TaskType.CHECK_IN, TaskId.CHECK_IN, true, day = checkInData.day) {
                                    requestCheckInfo()
                                }
                            })
                            HBAnalytics.logEvent(activity, "check_in", "list", "double_button_clicked")
                        }
                    }
                })
            }
        })

        view.findViewById<RecyclerView>(R.id.taskRecyclerView)?.layoutManager = FullyLinearLayoutManager(activity)

        view.findViewById<RecyclerView>(R.id.taskRecyclerView)?.adapter = taskAdapter
        taskAdapter.setOnItemClickListener(object: OnItemClickListener{
            override fun onClick(view: View, position: Int) {
                val task = taskList[position]
                when(task.status){
                    TaskStatus.TODO->{
                        todoTask(task)
                        HBAnalytics.logEvent(activity, "task", "clicked", "${task.id.idName}_todo")
                    }
                    TaskStatus.CAN_GET->{
                        activity.getCoins(task.type, task.id) {
                            requestTaskInfo()
                        }
                        HBAnalytics.logEvent(activity, "task", "clicked", "${task.id.idName}_can_get")
                    }
                    TaskStatus.DONE->{
                        HBAnalytics.logEvent(activity, "task", "clicked", "${task.id.idName}_done")
                    }
                    TaskStatus.WAITING_TODO->{
                        HBAnalytics.logEvent(activity, "task", "clicked", "${task.id.idName}_waiting")
                    }
                    else->{

                    }
                }
            }
        })

        view.findViewById<RecyclerView>(R.id.sportRecyclerView)?.layoutManager = FullyLinearLayoutManager(activity)

        view.findViewById<RecyclerView>(R.id.sportRecyclerView)?.adapter = sportAdapter
        sportAdapter.setOnItemClickListener(object: OnItemClickListener{
            override fun onClick(view: View, position: Int) {
                val task = sportList[position]
                when(task.status){
                    TaskStatus.TODO->{
                        todoTask(task)
                        HBAnalytics.logEvent(activity, "sport", "clicked", "${task.id.idName}_todo")
                    }
                    TaskStatus.CAN_GET->{
                        // For these five sport ids, the claim is placed behind a reward video when
                        // that placement is enabled and made directly otherwise; every other sport
                        // id claims directly. Each path reloads the sport list once the claim
                        // completes.
                        when(task.id){
                            TaskId.SPORT_DRINK,
                            TaskId.SPORT_SWIM,
                            TaskId.SPORT_SETUP_PUSHUP,
                            TaskId.SPORT_WALK,
                            TaskId.SPORT_RUN->{
                                if (HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)){
                                    activity.showRewardVideoAd({
                                        activity.getCoins(task.type, task.id) {
                                            requestSportInfo()
                                        }
                                    }, Constants.adPlacementRewardVideo)
                                }else{
                                    activity.getCoins(task.type, task.id) {
                                        requestSportInfo()
                                    }
                                }
                            }
                            else->{
                                activity.getCoins(task.type, task.id) {
                                    requestSportInfo()
                                }
                            }
                        }
                        // Logged right at the click, before any ad plays or the claim returns.
                        HBAnalytics.logEvent(activity, "sport", "clicked", "${task.id.idName}_can_get")
                    }
                    TaskStatus.DONE->{
                        HBAnalytics.logEvent(activity, "sport", "clicked", "${task.id.idName}_done")
                    }
                    TaskStatus.WAITING_TODO->{
                        HBAnalytics.logEvent(activity, "sport", "clicked", "${task.id.idName}_waiting")
                    }
                    else->{

                    }
                }
            }
        })

        // Initial loads; the check-list response may trigger autoCheck if the fragment is already
        // visible and resumed.
        requestCheckInfo()
        requestSportInfo()
        requestTaskInfo()

        // The bottom ad loads here only when its placement is enabled; AdEnableEvent can load it
        // later.
        if (HBExpressAdManager.isAdPlacementEnable("earn_bottom_express")){
            loadExpressAd()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXShareSuccessEvent(event: WXShareSuccessEvent) {
        // Every share-success event claims the daily SHARE_TO_FRIEND reward and then reloads the
        // task list.
        activity.getCoins(TaskType.EVERY_DAY, TaskId.SHARE_TO_FRIEND) {
            requestTaskInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CoinsChangedEvent) {
        // Both labels read from UserInfoManager rather than from the event, so they always show
        // the stored totals.
        view?.findViewById<TextView>(R.id.myCoins)?.text = UserInfoManager.coins.toString()
        view?.findViewById<TextView>(R.id.coinsToMoney)?.text =
            "≈" + UserInfoManager.getMoney() + "元"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoChangedEvent) {
        // A user change can alter all three lists, so each one is reloaded.
        requestCheckInfo()
        requestSportInfo()
        requestTaskInfo()
    }

    private fun autoCheck() {
        // Runs only when the list is non-empty, currentCheckDay lies within 1..size and no
        // automatic attempt has been made. For example, with 7 cells and current_day 8, the method
        // returns without setting the flag, so a later call can try again.
        if (checkList.isNotEmpty() && currentCheckDay > 0 && checkList.size >= currentCheckDay && !hasAutoChecked) {
            hasAutoChecked = true
            val checkInfo = checkList[currentCheckDay - 1]
            if (checkInfo.isCheck == CheckStatus.NOT_CHECKED) {
                check(checkInfo)
            }
        }
    }

    /**
     * Sends the check to the server. A nonzero code shows the server message in an alert. A zero
     * code adds the coins locally, reloads the check list and shows the check-in alert.
     */
    fun check(checkInfo: CheckInfo) {
        TaskRequestHelper.check(checkInfo.taskType, checkInfo.taskId, checkInfo.day, callback = object : BaseCallback() {
            override fun onResponseSucceed(data: ResultData) {
                if (data.code != 0) {
                    SimpleAlert(activity, data.msg, "好的").show()
                } else {
                    // Updates the local coin total immediately instead of waiting for the server's
                    // figures to arrive.
                    UserInfoManager.setCoins(UserInfoManager.coins + checkInfo.coins)
                    requestCheckInfo()

                    // Pre-increment: if sign_days was 2, the alert shows 3. The reload started
                    // above later overwrites checkedDays with the server's value.
                    val alert = CheckInAlert(activity, checkInfo, ++checkedDays, checkInfo.doubleCoinsEnable)
                    alert.ownerActivity = activity
                    // The double button plays a reward video and then claims doubled coins for
                    // this day. The alert is dismissed right after the claim is started, not after
                    // it completes.
                    alert.setDoubleCoinButtonClickedListener {
                        activity.showRewardVideoAd({
                            activity.getCoins(TaskType.CHECK_IN, TaskId.CHECK_IN, true, day = checkInfo.day) {
                                requestCheckInfo()
                            }
                            alert.dismiss()
                        })
                    }
                    // The close button shows an interstitial only when that placement is enabled;
                    // otherwise closing just dismisses.
                    if (HBInterstitialAdManager.isAdPlacementEnable("interstitial")) {
                        alert.setCloseButtonClickedListener {
                            AdHelper.showInterstitialAd(activity)
                        }
                    }
                    alert.show()
                }
            }
        })
    }

    private fun loadExpressAd() {
        val screenWidth = HBDisplayUtil.screenWidth(activity)
        // Ad width in dp is the screen width minus 24dp of margin on each side. For a 1080px
        // screen at density 3, 24dp is 72px, so 1080 - 144 = 936px, which is 312dp; the height is
        // passed as 0f.
        val width = HBDisplayUtil.px2Dp(activity, screenWidth - HBDisplayUtil.dp2Px(activity, 24f) * 2f)
        HBAnalytics.logEvent(activity, "ad", "earn_bottom_express", "load")
        HBExpressAdManager.loadAd(activity, "earn_bottom_express", object : HBAdLoadListener<HBExpressAd> {
            override fun onSucceed(ad: HBExpressAd) {
                // If the view or its ad container is gone by the time the load finishes, the
                // loaded ad is not shown.
                if (view?.findViewById<FrameLayout>(R.id.adContainer) == null){
                    return
                }
                // The container is made visible, old ad views are cleared and the previous ad is
                // released before the new one takes its place.
                view?.findViewById<FrameLayout>(R.id.container)?.visibility = View.VISIBLE
                view?.findViewById<FrameLayout>(R.id.adContainer)?.removeAllViews()
                expressAd?.release()
                expressAd = ad
                expressAd?.show(view!!.findViewById<FrameLayout>(R.id.adContainer), object : HBExpressAdListener {
                    override fun onAdClicked() {
                        Log.d(TAG, "广告被点击")
                        HBAnalytics.logEvent(activity, "ad_${ad.adPlatformName}", "earn_bottom_express", "clicked")
                        HBAnalytics.logEvent(activity, "ad", "earn_bottom_express", "clicked")
                    }

                    // A display failure hides the whole container, so no empty frame is left on
                    // screen.
                    override fun onAdFailed(message: String) {
                        view?.findViewById<FrameLayout>(R.id.container)?.visibility = View.GONE
                        Log.d(TAG, "message: $message")
                        HBAnalytics.logEvent(activity, "ad_${ad.adPlatformName}", "earn_bottom_express", "failed")
                        HBAnalytics.logEvent(activity, "ad", "earn_bottom_express", "failed")
                    }

                    override fun onAdViewed() {
                        Log.d(TAG, "广告展示")
                        HBAnalytics.logEvent(activity, "ad_${ad.adPlatformName}", "earn_bottom_express", "viewed")
                        HBAnalytics.logEvent(activity, "ad", "earn_bottom_express", "viewed")
                    }

                }, activity)
            }

            // A load failure is only logged; the container keeps whatever visibility it had.
            override fun onFailed(message: String) {
                Log.d(TAG, "message $message")
                HBAnalytics.logEvent(activity, "ad", "earn_bottom_express", "ad_failed")
            }

        }, HBAdParams(width, 0f))
    }

    fun requestCheckInfo() {
        TaskRequestHelper.getCheckList(object : BaseCallback() {
            override fun onResponseSucceed(data: ResultData) {
                // Expects data to be a JSONObject holding a sign_info array; any other shape
                // throws on the cast or on getJSONArray.
                val jsonObject = data.data as JSONObject
                val list = jsonObject.getJSONArray("sign_info")
                checkList.clear()
                for (i in 0 until list.length()) {
                    val taskId = list.getJSONObject(i).optInt("task_id")
                    val taskType = list.getJSONObject(i).optInt("task_type")
                    val signDay = list.getJSONObject(i).optInt("sign_day")
                    val isSign = list.getJSONObject(i).optInt("isSign")
                    val coins = list.getJSONObject(i).optInt("coins")
                    // Only a value of exactly 1 allows doubling; a missing field reads as 0.
                    val doubleEnable = list.getJSONObject(i).optInt("is_double") == 1
                    val checkInData = CheckInfo(
                        signDay,
                        if (isSign == 0) CheckStatus.NOT_CHECKED else CheckStatus.CHECKED,
                        coins,
                        taskId,
                        taskType,
                        doubleEnable
                    )
                    checkList.add(checkInData)
                }
                // Sorting by day keeps index currentCheckDay - 1 aligned with day currentCheckDay,
                // whatever order the server sends.
                if (checkList.size > 1){
                    checkList.sortBy {
                        it.day
                    }
                }
                // Missing fields default to 0 checked days and day 1.
                checkedDays = jsonObject.optInt("sign_days", 0)
                view?.findViewById<TextView>(R.id.checkInDays)?.text = checkedDays.toString()
                currentCheckDay = jsonObject.optInt("current_day", 1)

                checkAdapter.setCurrentCheckDay(currentCheckDay)
                // Any running cell animation is stopped before the redraw.
                checkAdapter.cancelAnimation()
                checkAdapter.notifyDataSetChanged()

                // Auto-check runs only on screen; if the data arrives while the fragment is
                // hidden, onResume makes the attempt instead.
                if (isVisible && isResumed) {
                    autoCheck()
                }
            }
        })
    }

    fun requestSportInfo(){
        // Drops the call while a previous sport request is still pending.
        if(isRequestingSportData){
            return
        }
        isRequestingSportData = true
        TaskRequestHelper.getSportTaskList(object :BaseCallback(){
            override fun onResponseSucceed(data: ResultData) {
                isRequestingSportData = false
                // Expects a JSONArray; unlike the task list, sport entries are not filtered for
                // unknown ids, types or statuses.
                val list = data.data as JSONArray
                sportList.clear()
                for (i in 0 until list.length()) {
                    val id = getTaskId(list.getJSONObject(i).optInt("id"))
                    val type = getTaskType(list.getJSONObject(i).optInt("task_type"))
                    val status = getTaskStatus(list.getJSONObject(i).optInt("status"))
                    val bigTitle = list.getJSONObject(i).optString("big_title")
                    val smallTitle = list.getJSONObject(i).optString("small_title")
                    val isDouble = list.getJSONObject(i).optInt("is_double")
                    val coins = list.getJSONObject(i).optInt("coins")
                    val countTime = list.getJSONObject(i).optInt("seconds")
                    // done_count fills the totalCount argument and up_count fills doneCount,
                    // following the Task constructor's positional order.
                    val totalCount = list.getJSONObject(i).optInt("done_count")
                    val doneCount = list.getJSONObject(i).optInt("up_count")
                    val task = Task(id, bigTitle, smallTitle, coins, status, type, isDouble, countTime, totalCount, doneCount)
                    sportList.add(task)
                }
                sportAdapter.cancelAnimation()
                sportAdapter.notifyDataSetChanged()
            }

            override fun onResponseFailed() {
                isRequestingSportData = false
            }
        })
    }

    fun requestTaskInfo() {
        if (isRequestingTaskData){
            return
        }
        isRequestingTaskData = true
        TaskRequestHelper.getTaskList(object : BaseCallback() {
            override fun onResponseSucceed(data: ResultData) {
                isRequestingTaskData = false
                val list = data.data as JSONArray
                taskList.clear()
                for (i in 0 until list.length()) {
                    val id = getTaskId(list.getJSONObject(i).optInt("id"))
                    val type = getTaskType(list.getJSONObject(i).optInt("task_type"))
                    val status = getTaskStatus(list.getJSONObject(i).optInt("status"))

                    // Entries whose id, type or status maps to UNKNOWN are skipped, so the adapter
                    // never sees them.
                    if (id == TaskId.UNKNOWN || type == TaskType.UNKNOWN || status == TaskStatus.UNKNOWN){
                        continue
                    }

                    // The watch-video task is hidden whenever the reward video placement is
                    // disabled, since it could not be completed.
                    if (id == TaskId.WATCH_VIDEO_AD && !HBRewardVideoAdManager.isAdPlacementEnable(
                            Constants.adPlacementRewardVideo
                        )
                    ) {
                        continue
                    } else {
                        val bigTitle = list.getJSONObject(i).optString("big_title")
                        val smallTitle = list.getJSONObject(i).optString("small_title")
                        val isDouble = list.getJSONObject(i).optInt("is_double")
                        val coins = list.getJSONObject(i).optInt("coins")
                        val countTime = list.getJSONObject(i).optInt("seconds")
                        val totalCount = list.getJSONObject(i).optInt("done_count")
                        val doneCount = list.getJSONObject(i).optInt("up_count")
                        val task = Task(id, bigTitle, smallTitle, coins, status, type, isDouble, countTime, totalCount, doneCount)
                        taskList.add(task)
                    }
                }
                taskAdapter.cancelAnimation()
                taskAdapter.notifyDataSetChanged()
            }

            override fun onResponseFailed() {
                isRequestingTaskData = false
            }
        })
    }

    fun todoTask(task: Task) {
        // Binding and invite-code tasks need a logged-in user; otherwise a prompt is shown whose
        // confirm button opens the login dialog, and the task is not started.
        if (task.id == TaskId.BIND_WEIXIN || task.id == TaskId.INPUT_INVITE_CODE) {
            if (!UserInfoManager.isLogin()) {
                SimpleAlert(activity, "需要登录后才能做该任务哦~", "去登录", "取消").let {
                    it.setConfirmListener {
                        val weixinLoginAlert = WeixinLoginAlert(activity)
                        activity.showDialog(weixinLoginAlert)
                    }
                    activity.showDialog(it)
                }
                return
            }
        }
        when (task.id) {
            TaskId.BIND_WEIXIN -> {
                WXManager.tryToBind(activity)
            }
            TaskId.INPUT_INVITE_CODE -> {
                startActivity(SingleTopIntent(activity, InviteCodeActivity::class.java))
            }
            TaskId.INVITE_FRIEND->{
                WXManager.inviteFriend(activity, WXManager.WX_SHARE_TYPE_SESSION)
            }
            TaskId.WATCH_VIDEO_AD -> {
                activity.showRewardVideoAd({
                    activity.getCoins(task.type, task.id) {
                        requestTaskInfo()
                    }
                })
            }
            TaskId.SPORT_DRINK,
            TaskId.SPORT_SWIM,
            TaskId.SPORT_SETUP_PUSHUP,
            TaskId.SPORT_WALK,
            TaskId.SPORT_RUN -> {
                // Reports one unit of the sport task as done. Success reloads the sport list and
                // shows a toast; a nonzero code shows the server message.
                TaskRequestHelper.taskDone(task.type.value, task.id.value, 1, object : BaseCallback() {
                    override fun onResponseSucceed(data: ResultData) {
                        if(data.code == 0){
                            requestSportInfo()
                            Toast.makeText(activity, "开始运动吧~", Toast.LENGTH_LONG).show()
                        }else{
                            Toast.makeText(activity, data.msg, Toast.LENGTH_LONG).show()
                        }
                    }
                })
                // The interstitial is requested immediately, before the taskDone response arrives
                // and without a placement check here.
                AdHelper.showInterstitialAd(activity)
            }
            TaskId.FIRST_TIME_WITHDRAW -> {
                activity.startActivity(SingleTopIntent(activity, WithdrawActivity::class.java))
            }
            TaskId.SHARE_TO_FRIEND->{
                WXManager.inviteFriend(activity, WXManager.WX_SHARE_TYPE_TIMELINE)
            }
            else -> {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering matches the register in onCreateView; the ad is released but the field
        // keeps its reference.
        EventBus.getDefault().unregister(this)
        expressAd?.release()
    }

    override fun onResume() {
        super.onResume()
        // Status bar icons are set to dark each time the fragment resumes.
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // Covers the case where the check list arrived while the fragment was not resumed, so its
        // own autoCheck call was skipped.
        autoCheck()
        if (startFromTask){
            startFromTask = false
            requestTaskInfo()
        }
        HBAnalytics.logEvent(activity, "earn_fragment", "viewed")
    }

    companion object {
        /**
         * Log tag used by the ad callbacks.
         */
        const val TAG = "EarnFragment"

    }

}
