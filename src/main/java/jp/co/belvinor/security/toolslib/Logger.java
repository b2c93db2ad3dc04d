/*
 * Appends timestamped, tagged lines to a log file, with a mode flag deciding what is written. Each
 * public method formats its message with formatMsg and writes it with output, which opens the file
 * in append mode, writes one line and closes it, so no handle is kept between calls. Errors and
 * stack traces are written whenever the flag is not off, normal logs only in modes 1 and 2, and
 * traces only in mode 2. Mode 3 therefore keeps just errors and stack traces.
 */
package jp.co.belvinor.security.toolslib;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  <p>Title: Logger</p>
 */
public class Logger {

    // common field
    /* 何も出力しない */
    public static final int LOGGER_OFF = 0;
    /* 出力する */
    public static final int LOGGER_ON = 1;
    /* TRACEも出力する */
    public static final int LOGGER_ON_ALL = 2;
    /* Errorlogのみ */
    public static final int LOGGER_ERROR = 3;

    /*
     * 送り先ファイル名 システムの環境に依存するため、明示的な指定を推奨
     */
    private String m_fileName;

    /* 送り元プロセス名 */
    private String m_processName = "Logger";

    /*
     * 出力のモードを設定する 0:何も出力しない 1:errlog,logs のみ出力 2:全て出力 3:errlog のみ出力
     */
    private int m_traceFlag = LOGGER_OFF;

    /* [TR]トレースメッセージ */
    private static final String OUTPUT_MSG_TR = "[TR]";
    /* [ST]スタックトレースメッセージ */
    private static final String OUTPUT_MSG_ST = "[ST]";
    /* [OK]メッセージ出力モード */
    private static final String OUTPUT_MSG_OK = "[OK]";
    /* [NG]メッセージ出力モード */
    private static final String OUTPUT_MSG_NG = "[NG]";

    /**
     *  constructor
     */
    public Logger() {

        // fileNameを初期化
        m_fileName = null;

    }

    /**
     *  constructor
     *  @param newPathName <code>String</code>
     */
    public Logger(String newPathName) {

        // ファイル名を設定
        setFileName(newPathName);

    }

    /**
     *  constructor
     *  @param newPathName <code>String</code>
     *  @param newProcessName <code>String</code>
     */
    public Logger(String newPathName, String newProcessName) {

        // ファイル名を設定
        setFileName(newPathName);

        // プロセス名を設定
        setProcessname(newProcessName);

    }

    /**
     *  constructor
     *  @param newPathName <code>String</code>
     *  @param newProcessName <code>String</code>
     *  @param flag <code>int</code>
     */
    public Logger(String newPathName, String newProcessName, int flag) {

        // ファイル名を設定
        setFileName(newPathName);

        // プロセス名を設定
        setProcessname(newProcessName);

        // ログのモードを設定 何を出力するか
        setTraceFlag(flag);

    }

    /**
     *  ログファイルにエラーメッセージを出力する
     *  @param newMsg <code>String</code>
     */
    public void errlog(String newMsg) {

        // Any flag other than LOGGER_OFF writes errors, including values outside the defined
        // constants.
        if(getTraceFlag() != LOGGER_OFF) {

            String errMsg = formatMsg(OUTPUT_MSG_NG, null, newMsg);

            output(errMsg, true);

        }

    }

    /**
     *  ログファイルにエラーメッセージを出力する
     *  @param newMethod <code>String</code>
     *  @param newMsg <code>String</code>
     */
    public void errlog(String newMethod, String newMsg) {

        if(getTraceFlag() != LOGGER_OFF) {

            // 送信メソッドとメッセージのフォーマットを行う
            String errMsg = formatMsg(OUTPUT_MSG_NG, newMethod, newMsg);

            // フォマットされたエラーメッセージ追記する
            output(errMsg, true);

        }

    }

    /**
     *  @return <code>String</code>
     *  @param newTitle <code>String</code>
     *  @param newMethod <code>String</code>
     *  @param newMsg <code>String</code>
     */
    private String formatMsg(String newTitle, String newMethod, String newMsg) {

        Object[] outBuffer;
        // The time is taken once per message, so the Start and End lines around a stack trace each
        // carry their own time.
        long ltime = System.currentTimeMillis();
        // A new formatter is built on every call, so no formatter is shared between threads; the
        // pattern includes milliseconds and the time zone.
        SimpleDateFormat sdf = new SimpleDateFormat ( "yyyy/MM/dd HH:mm:ss.SSS z");
        String sTime = sdf.format(new Date(ltime));
        String rtnMsg = null;

        // Without a method name the layout is time, tag, process name, message: process "Batch"
        // and message "done" give "<time> [OK] Batch : done".
        if(newMethod == null) {

            outBuffer = new Object[]{ sTime, getProcessName(), newTitle, newMsg };
            rtnMsg = MessageFormat.format("{0} {2} {1} : {3}", outBuffer);


        } else {

            // With a method name it appears in parentheses after the process name, e.g. "<time>
            // [NG] Batch(run) : failed".
            outBuffer = new Object[]{ sTime, getProcessName(), newMethod, newTitle, newMsg };
            rtnMsg = MessageFormat.format("{0} {3} {1}({2}) : {4}", outBuffer);

        }

        return rtnMsg;

    }

    /**
     *  @return <code>String</code>
     */
    public String getFileName() {

        return m_fileName;

    }

    /**
     *  @return <code>String</code>
     */
    public String getProcessName() {

        return m_processName;

    }

    /**
     *  @return <code>int</code>
     */
    public int getTraceFlag() {

        return m_traceFlag;

    }

    /**
     *  メッセージを出力する。
     *  @param newMsg <code>String</code>
     */
    public void log(String newMsg) {

        // Normal messages are written only in LOGGER_ON and LOGGER_ON_ALL; LOGGER_ERROR suppresses
        // them.
        if(getTraceFlag() == LOGGER_ON || getTraceFlag() == LOGGER_ON_ALL) {

            // 送信メソッドとメッセージのフォーマットを行う
            String logMsg = formatMsg(OUTPUT_MSG_OK, null, newMsg);

            // フォマットされたメッセージを追記する
            output(logMsg, true);

        }

    }

    /**
     *  ログファイルにメッセージを出力する
     *  @param newMethod <code>String</code> 呼び出しメソッド
     *  @param newMsg <code>String</code> ログメッセージ
     */
    public void log(String newMethod, String newMsg) {

        if(getTraceFlag() == LOGGER_ON || getTraceFlag() == LOGGER_ON_ALL) {

            // 送信メソッドとメッセージのフォーマットを行う
            String logMsg = formatMsg(OUTPUT_MSG_OK, newMethod, newMsg);

            // フォマットされたメッセージを追記する
            output(logMsg, true);

        }

    }

    /**
     *  メッセージをログファイルに出力する。
     *  @param newMsg <code>String</code> 出力するメッセージ
     *  @param newMode <code>boolean</code> true の場合ファイルの終わりに追加
     */
    private void output(String newMsg, boolean newMode) {

        // A new writer is opened and closed for every line, so the file is released between
        // messages.
        try {

            // ファイル出力
            FileWriter fout = new FileWriter(getFileName(), newMode);
            PrintWriter p = new PrintWriter(fout);

            // メッセージをエラーファイルに出力
            p.println(newMsg);

            // ファイルクローズ
            p.flush();
            p.close();

        } catch (FileNotFoundException e) {

            // Write failures are printed to standard error and swallowed, so logging never passes
            // an IOException to the caller.
            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    /**
     *  ログファイルにスタックトレースを追記する
     *  @param param <code>Exception</code>
     */
    public void printStackTrace(Exception param) {

        // This overload ignores the trace flag and always appends the trace, even with LOGGER_OFF.
        try {

            // ファイル出力
            FileWriter fw = new FileWriter(getFileName(), true);
            PrintWriter pw = new PrintWriter(fw);

            param.printStackTrace(pw);

            pw.close();
            pw = null;

        } catch (IOException e) {

            e.printStackTrace();

        }

    }

    /**
     * エラーログファイルにメッセージとスタックトレースを出力する
     *  @param methodName <code>String</code>
     *  @param param <code>Exception</code>
     */
    public void printStackTrace(String methodName, Exception param) {

        // The Start and End lines bracket the raw trace so it can be located in the file; both use
        // the [ST] tag and the given method name.
        if(getTraceFlag() != LOGGER_OFF) {

            String errMsg = formatMsg(OUTPUT_MSG_ST, methodName, "Start");

            output(errMsg, true);

            // The trace is written through the flag-free overload to the same file, after the
            // Start line has been written and its writer closed.
            printStackTrace(param);

            errMsg = formatMsg(OUTPUT_MSG_ST, methodName, "End");

            output(errMsg, true);

        }

    }

    /**
     *  @param newPathName <code>String</code>
     */
    public void setFileName(String newPathName) {

        // The path is reopened on every write, so changing it redirects all later lines.
        m_fileName = newPathName;

    }

    /**
     *  @param newProcessName <code>String</code>
     */
    public void setProcessname(String newProcessName) {

        m_processName = newProcessName;

    }

    /**
     *  @param flag <code>int</code>
     */
    public void setTraceFlag(int flag) {

        // Values are stored unchecked; an undefined value such as 5 writes errors and stack traces
        // but no logs or traces.
        m_traceFlag = flag;

    }

    /**
     *  トレース用メソッド
     *  @param newMsg <code>String</code>
     */
    public void trace(String newMsg) {

        // Traces need exactly LOGGER_ON_ALL.
        if(getTraceFlag() == LOGGER_ON_ALL) {

            String traceMsg = formatMsg(OUTPUT_MSG_TR, null, newMsg);

            output(traceMsg, true);

        }

    }

    /**
     *  トレース用メソッド
     *  @param newMethod <code>String</code>
     *  @param newMsg <code>String</code>
     */
    public void trace(String newMethod, String newMsg) {

        if(getTraceFlag() == LOGGER_ON_ALL) {

            String traceMsg = formatMsg(OUTPUT_MSG_TR, newMethod, newMsg);

            output(traceMsg, true);

        }

    }

}
