/*
 * Runs steps in order, passing each step's result to the next as its input. One shared callback,
 * resultCallback, is connected to every step: each onResult detaches the finished step, advances
 * stepIndex and attaches the next. Call addSteps, then start; cancel sets a flag that stops the
 * chain before the next step begins.
 */
package tv.athena.live.framework.arch.flows;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.athena.live.utils.AthLiveLog;

/**
 * 按顺序执行各个步骤，每一步的输出作为下一步的输入。
 */
public class DisposableFlow {
    private static final String TAG = "DisposableFlow";
    private final List<FlowStep> steps = new ArrayList<>();
    /**
     * With three steps, stepIndex goes -1, 0, 1, 2, and reaching 3 ends the chain.
     */
    private final FlowCallback resultCallback = new FlowCallback<Object>() {
        @Override
        public void onResult(Object data) {
            //回来有index 的回来要先detach
            if (stepIndex >= 0 && stepIndex < steps.size()) {
                listener.onDetach(steps.get(stepIndex));
            }
            stepIndex++;
            // Past the last step, the final data is handed to the listener's onError and nothing
            // more runs.
            if (stepIndex >= steps.size()) {
                AthLiveLog.info(TAG, "consumeResult: onAllStepComplete");
                listener.onError(data);
                return;
            }

            FlowStep step = steps.get(stepIndex);
            if (cancelled) {
                AthLiveLog.info(TAG, "consumeResult: isCancel stepIndex=" + stepIndex + " step=" + step);
                return;
            }

            // An active FlowControl step is reset and the chain stops here without connecting it.
            if (step instanceof FlowControl && ((FlowControl) step).isActive()) {
                ((FlowControl) step).reset();
                return;
            }

            try {
                listener.onAttach(step);
                step.setInput(data)
                        .connect(resultCallback); //将新的数据传进去
            } catch (ClassCastException e) {
                AthLiveLog.errorFormat(TAG, "**** ClassCastException ****\n" + Log.getStackTraceString(e));
                if (listener != null) {
                    listener.onEvent(step, -1, Log.getStackTraceString(e), new Object());
                }
            }

        }

        // Errors do not advance the chain; they are reported along with the current step.
        @Override
        public <R> void onError(int code, String desc, R data) {
            if (listener != null && stepIndex >= 0 && stepIndex < steps.size()) {
                FlowStep step = steps.get(stepIndex);
                listener.onEvent(step, code, desc, data);
            }
        }
    };
    private int stepIndex;
    private boolean cancelled;
    private FlowObserver listener;

    private DisposableFlow() {
    }

    public static DisposableFlow create() {
        return new DisposableFlow();
    }

    /**
     * 添加task
     */
    public DisposableFlow addSteps(FlowStep... steps) {
        this.steps.addAll(Arrays.asList(steps));
        return this;
    }

    /**
     * 开始执行
     */
    public void start(FlowObserver listener) {
        this.listener = listener;
        doProcess();
    }

    /**
     * 取消当前步骤并停止后续步骤
     */
    public void cancel() {
        // The flag is only checked in onResult before the next step starts, so the running step is
        // also told to cancel.
        cancelled = true;
        if (stepIndex >= 0 && stepIndex < steps.size()) {
            steps.get(stepIndex).cancel();
        }
    }

    private void doProcess() {
        if (steps.size() == 0) {
            AthLiveLog.warn(TAG, "*** Empty step list, Ignore process ***");
            return;
        }

        AthLiveLog.info(TAG, "begin doProcess");
        for (FlowStep step : steps) {
            AthLiveLog.info(TAG, "--> " + step);
        }

        // Index -1 makes the first onResult skip the detach and move to step 0, feeding that step
        // its own preset input.
        stepIndex = FlowStep.INVALID_INDEX;
        cancelled = false;
        resultCallback.onResult(steps.get(0).input);
    }

}
