package com.sdk.statistic

import android.app.job.JobParameters
import android.app.job.JobService

/**
 * The scheduled upload when StatisticsManager uses JobScheduler: the same check the upload alarm
 * runs.
 */
class StatisticsJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        StatisticsManager.instance.schedulePeriodicCheck()
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean = false
}
