package com.pm.awesome.clean.task.manager

/**
 * The features the result page can suggest, by result type: 14 one-click clean, 15 boost,
 * 16 WeChat clean, 17 (never suggested), 18 deep clean, 19 short-video clean, 23 cooling,
 * 24 save battery, 25 risk fix. [refreshTasks] rebuilds [tasks] from that list.
 */
class TaskManager private constructor() {

    class Task(val id: Int)

    fun refreshTasks() {
        /**
         * The ids are fixed, so every refresh yields the same nine tasks as new objects.
         */
        tasks = TASK_IDS.map { Task(it) }
    }

    companion object {
        private val TASK_IDS = intArrayOf(14, 15, 16, 17, 18, 19, 23, 24, 25)

        @JvmStatic
        var tasks: List<Task> = emptyList()
            private set

        /**
         * The first getInstance() builds the instance and fills tasks; until then tasks is empty.
         */
        private val singleton by lazy { TaskManager().apply { refreshTasks() } }

        @JvmStatic
        fun getInstance(): TaskManager? = singleton
    }
}
