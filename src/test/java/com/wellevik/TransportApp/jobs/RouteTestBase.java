package com.wellevik.TransportApp.jobs;

import com.wellevik.TransportApp.JobTestBase;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.RouteScheduleJobRegDetail;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs that start from the job list of the first route, with the day started. */
public abstract class RouteTestBase extends JobTestBase {

    /** First login, vehicle 1, start the day, open route 1 (orders 50001, 50002, 50003). */
    protected void openRoute() throws Exception {
        login();
        until(() -> screen().contains("vehicle_dialog_spinner"));
        run("pick vehicle_dialog_spinner 0", "click vehicle_dialog_button", "click start_day_start_day_btn",
                "click editime_ok_dialog_button");
        until(() -> screen().contains("Rute 1"));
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

    /** Lets background work settle until the check holds (bounded). */
    protected void until(BooleanSupplier check) throws Exception {
        for (int i = 0; i < 30 && !check.getAsBoolean(); i++)
            run("wait");
    }

    /** The upload bodies the stand-in kept whose file name contains the text, in arrival order. */
    protected String uploads(String name) {
        StringBuilder s = new StringBuilder();
        File[] files = app.server.dataDir.listFiles();
        Arrays.sort(files);
        try {
            for (File f : files)
                if (f.getName().contains(name))
                    s.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return s.toString();
    }
}
