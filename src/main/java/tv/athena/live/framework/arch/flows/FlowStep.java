/*
 * Base for one unit of work in a flow: callers set the input, then connect a callback, which is
 * stored as consumer before execute runs. The subclass reports back by calling onResult or onError
 * on itself. Both forward to the consumer, and onResult also keeps the value for getOutput.
 */
package tv.athena.live.framework.arch.flows;

/**
 * 包含逻辑的流程步骤。
 *
 * <p> Step抽象, 使用者继承此类，执行实际task
 */
public abstract class FlowStep<Input, Output> implements FlowCallback<Output>, FlowStarter<Output> {

    /**
     * 无效index
     */
    public static final int INVALID_INDEX = -1;
    protected Input input;
    protected Output output;
    protected FlowCallback<Output> consumer;

    /**
     * 设置输入参数
     */
    public FlowStep<Input, Output> setInput(Input input) {
        this.input = input;
        return this;
    }

    @Override
    public void connect(FlowCallback<Output> callback) {
        this.consumer = callback; //结果的下一个callback
        execute(input);
    }

    @Override
    public <R> void onError(int code, String desc, R data) {
        if (this.consumer != null) {
            this.consumer.onError(code, desc, data);
        }
    }

    @Override
    public void onResult(Output data) {
        this.output = data;
        // consumer is set only by connect, so onResult must come after connect; unlike onError, it
        // has no null check.
        this.consumer.onResult(data);
    }

    /**
     * 执行结果获得
     */
    public Output getOutput() {
        return output;
    }

    @Override
    public String toString() {
        return "Flow[" + describe() + "]";
    }

    /**
     * 描述本步骤的作用， 一定要重写
     */
    public abstract String describe();

    /**
     * Execute work.
     */
    protected abstract void execute(Input input);

    /**
     * Cancel work
     */
    protected abstract void cancel();

    /**
     * Clean up & clear historically data
     */
    protected abstract void dispose();
}
