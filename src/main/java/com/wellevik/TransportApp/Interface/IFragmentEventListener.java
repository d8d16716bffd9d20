package com.wellevik.TransportApp.Interface;

import com.wellevik.TransportApp.event.FragmentEvent;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;

/**
 * Interface used to listen for events happening in the Fragments
 */
public interface IFragmentEventListener {
    void onFragmentNotify(FragmentEvent e);

    /**
     * Receives the RouteSchedule that the new job registration belongs to.
     */
    void onSendAndCreateRouteScheduleJobReg(RouteSchedule releatedRouteSchedule);

    /**
     * Called with the job registration once its details are finished.
     */
    void onJobDetailsDone(RouteScheduleJobReg jobReg);
}
