/*
 * Defines the logging contract shared by the file, logcat and no-op loggers: a level setter plus
 * debug, info, warn and error methods, with two extra info variants that implementations may route
 * separately.
 */
package welvilio.log;

/**
 * 日志接口
 *
 */
public interface Logger {

    /**
     * The implementations shown accept 1 to 5, where higher values let more output through;
     * NullLogger ignores the value.
     */
    void setLevel(int level);

    /**
     * 输出调试信息 *
     */
    public void debug(String msg);

    /**
     * 打印异常以及日志信息 *
     */
    public void error(String msg, Throwable e);

    /**
     * 输出运行状态信息（系统每一个阶段的运行信息，对系统的关键性数据的输出信息）
     */
    public void info(String msg);

    /**
     * 输出运行状态信息（系统每一个阶段的运行信息，对系统的关键性数据的输出信息）
     */
    public void infoDhx(String msg);

    /**
     * 输出运行状态信息（系统每一个阶段的运行信息，对系统的关键性数据的输出信息）
     */
    public void infoBfc(String msg);

    /**
     * 打印警告信息 *
     */
    public void warn(String msg);

    /**
     * 打印错误信息 *
     */
    public void error(String msg);
}
