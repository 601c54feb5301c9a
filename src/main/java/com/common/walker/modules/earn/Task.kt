package com.common.walker.modules.earn

import com.common.walker.R

/**
 * Task types as the server numbers them (task_type).
 */
enum class TaskType(val value: Int) {
    CHECK_IN(1),
    EVERY_DAY(2),
    NEWER_RED_PAPER(3),
    MUSIC(4),
    STEP_WITHDRAW_COINS(5),
    RANDOM_COINS(6),
    UNKNOWN(-1)
}

/**
 * Task ids as the server numbers them (task_id, or id in the task lists). idName names the task in
 * analytics events.
 */
enum class TaskId(val value: Int, val idName: String) {
    CHECK_IN(1, "check_in"),
    NEWER_RED_PACKAGE(2, "newer_red_package"),
    STEP_WITHDRAW_COINS(3, "step_withdraw_coins"),
    RANDOM_COINS(4, "random_coins"),
    MUSIC(5, "music"),
    SHARE_TO_FRIEND(10, "share_to_friend"),
    INVITE_FRIEND(11, "invite_friend"),
    BIND_WEIXIN(12, "bind_weixin"),
    INPUT_INVITE_CODE(13, "input_invite_code"),
    WATCH_VIDEO_AD(14, "watch_video_ad"),
    FIRST_TIME_WITHDRAW(15, "first_time_withdraw"),
    SPORT_DRINK(20, "sport_drink"),
    SPORT_SWIM(21, "sport_swim"),
    SPORT_SETUP_PUSHUP(22, "sport_setup_pushup"),
    SPORT_WALK(23, "sport_walk"),
    SPORT_RUN(24, "sport_run"),
    UNKNOWN(-1, "unknown");

    /**
     * The icon shown in the task row.
     */
    fun getDrawableId(): Int {
        return when (this) {
            SHARE_TO_FRIEND, INVITE_FRIEND -> R.drawable.task_icon_share
            BIND_WEIXIN -> R.drawable.task_icon_weixin
            INPUT_INVITE_CODE -> R.drawable.task_icon_invite_code
            WATCH_VIDEO_AD -> R.drawable.task_icon_video
            FIRST_TIME_WITHDRAW -> R.drawable.task_icon_withdraw
            SPORT_DRINK -> R.drawable.task_icon_drink
            SPORT_SWIM -> R.drawable.task_icon_swim
            SPORT_SETUP_PUSHUP -> R.drawable.task_icon_pushup
            SPORT_WALK -> R.drawable.task_icon_walk
            SPORT_RUN -> R.drawable.task_icon_run
            else -> R.drawable.task_icon_coins
        }
    }
}

/**
 * Task statuses as the server numbers them (status).
 */
enum class TaskStatus(val value: Int) {
    TODO(0),
    CAN_GET(1),
    DONE(2),
    WAITING_TODO(3),
    WAITING_CAN_GET(4),
    CD(5),
    UNKNOWN(-1)
}

fun getTaskId(id: Int): TaskId = TaskId.values().firstOrNull { it.value == id } ?: TaskId.UNKNOWN

fun getTaskType(type: Int): TaskType = TaskType.values().firstOrNull { it.value == type } ?: TaskType.UNKNOWN

fun getTaskStatus(status: Int): TaskStatus = TaskStatus.values().firstOrNull { it.value == status } ?: TaskStatus.UNKNOWN

/**
 * One row of the task or sport list. progressTotal is done_count (0 hides the bar) and
 * progressDone is up_count; seconds counts down while WAITING_TODO or CD.
 */
data class Task(
    val id: TaskId,
    val title: String,
    val desc: String,
    val coins: Int,
    val status: TaskStatus,
    val type: TaskType,
    val isDouble: Int,
    val seconds: Int,
    val progressTotal: Int,
    val progressDone: Int
)
