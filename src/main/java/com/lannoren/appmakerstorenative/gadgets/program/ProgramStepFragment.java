/*
 * onActivityCreated starts fetchPrograms, which sends a ProgramsRequest for the gadget id and
 * keeps the loading state on until one of three callbacks ends it. A failure toasts the server's
 * message and a missing network toasts a fixed string. A success searches the programmes with
 * findStep and passes the match, or null, to showStep. Nothing is cached, so the request runs
 * again whenever the activity is created anew, and each callback acts only while the fragment is
 * still added.
 */
package com.lannoren.appmakerstorenative.gadgets.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.program.Program;
import com.lannoren.appmakerstorenative.data.entity.program.Step;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.ProgramsRequest;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.CustomWebView;

/**
 * One step of a programme gadget, opened by a push: the arguments hold the gadget id and, under
 * CALENDAR_DATA_ARG, the calendar data id of the step. The gadget's programmes are fetched from
 * the server and the first step with that calendar data id is shown.
 */
public class ProgramStepFragment extends BaseAppFragment {

    /**
     * Read with getLong, which gives 0 when the key is missing; in that case only a step whose
     * calendarDataId is 0 would match.
     */
    public static final String CALENDAR_DATA_ARG = "calendar_data_arg";

    private TextView tvTitle;
    private CustomWebView wvDescription;
    private View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_program_step, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = (TextView) view.findViewById(android.R.id.text1);
        wvDescription = (CustomWebView) view.findViewById(R.id.web_view_description);
        mEmptyView = view.findViewById(android.R.id.empty);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the views that showStep fills have already been found.
        fetchPrograms();
    }

    private void fetchPrograms() {
        final long gadgetId = GadgetParamBundle.getGadgetId(getArguments());
        setLoadingEnabled(true);
        getSpiceManager().execute(new ProgramsRequest(getActivity(), gadgetId), new AppSpiceManager.ErrorRequestListener<Program.ProgramsList>() {
            @Override
            public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                if (isAdded()) {
                    setLoadingEnabled(false);
                    Toaster.showError(getActivity(), errorResponse.error.message);
                }
            }

            @Override
            public void onRequestSuccess(Program.ProgramsList programs) {
                if (isAdded()) {
                    setLoadingEnabled(false);
                    showStep(findStep(programs, getArguments().getLong(CALENDAR_DATA_ARG)));
                }
            }

            // No server reply exists here, so a string resource takes the place of the response's
            // message.
            @Override
            public void onNoNetwork() {
                if (isAdded()) {
                    setLoadingEnabled(false);
                    Toaster.showError(getActivity(), R.string.error_request_error);
                }
            }
        });
    }

    /**
     * Programmes and their steps are scanned in list order and the first match wins: with
     * programme A holding steps 5 and 7 and programme B holding step 7, id 7 returns A's step. A
     * null list or a programme without steps is skipped, and no match gives null.
     */
    private static Step findStep(Program.ProgramsList programs, long calendarDataId) {
        if (programs != null) {
            for (Program program : programs) {
                if (program.steps == null) {
                    continue;
                }
                for (Step step : program.steps) {
                    if (step.calendarDataId == calendarDataId) {
                        return step;
                    }
                }
            }
        }
        return null;
    }

    private void showStep(Step step) {
        // Without a step the empty view shows, and the title and description keep whatever they
        // held before.
        mEmptyView.setVisibility(step == null ? View.VISIBLE : View.GONE);
        if (step != null) {
            tvTitle.setText(step.title);
            // A null description loads an empty page rather than passing null to the web view.
            wvDescription.loadData(step.description != null ? step.description : "");
        }
    }
}
