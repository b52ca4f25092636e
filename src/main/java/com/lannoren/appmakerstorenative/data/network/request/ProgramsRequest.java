/*
 * RoboSpice request that fetches the list of programmes belonging to one gadget and returns it
 * without writing it to the provider.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.program.Program;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * The programmes of a gadget.
 */
public class ProgramsRequest extends RetrofitSpiceRequest<Program.ProgramsList, AppmakerstoreApi> {

    private final long mGadgetId;

    public ProgramsRequest(Context context, long gadgetId) {
        super(Program.ProgramsList.class, AppmakerstoreApi.class);
        // The gadget id is the only input; the context is accepted but not used.
        mGadgetId = gadgetId;
    }

    @Override
    public Program.ProgramsList loadDataFromNetwork() throws Exception {
        return getService().getPrograms(mGadgetId);
    }
}
