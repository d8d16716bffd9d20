package com.wellevik.TransportApp.jobs;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.RouteScheduleJobRegDetail;

import java.util.List;

/** Jobs that start from the job list of the first route, with the day started. */
public abstract class RouteTestBase extends JobTestBase {

    /** First login, vehicle 1, start the day, open route 1 (orders 50001, 50002, 50003). */
    protected void openRoute() throws Exception {
        startDay();
        run("click route_listview_imgbutton 0");
    }

    /** Opens the order at that list position (OK to the first-time hint) and starts it (start time OK). */
    protected void startOrder(int position) throws Exception {
        run("pick joblist_listview " + position, "menu action_goto_jobdetail");
        if (app.openDialog() != null)
            run("dialog positive");
        run("menu action_job_start", "click editime_ok_dialog_button");
    }

    /** The stored registration of the order. */
    protected RouteScheduleJobReg reg(String orderNo) {
        for (RouteScheduleJobReg r : DaoFactory.getInstance().getRouteScheduleJobRegDao().getAll())
            if (orderNo.equals(r.getOrderNo()))
                return r;
        return null;
    }

    /** The stored quantity rows of the order's registration. */
    protected List<RouteScheduleJobRegDetail> details(String orderNo) {
        return DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().getAllForJobRegByJobRegGuid(reg(orderNo).getRegGuid());
    }
}
