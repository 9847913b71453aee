// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.common.oem.api;

/** The SDK's logging, handed on to commons-logging; the current session id prefixes the messages */
public final class LogFactory {
    private static final ThreadLocal<String> SESSION = new ThreadLocal<String>();

    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return new Log(org.apache.commons.logging.LogFactory.getLog(type));
    }

    public static final class Log {
        private final org.apache.commons.logging.Log log;

        private Log(org.apache.commons.logging.Log log) {
            this.log = log;
        }

        private static Object withSession(Object message) {
            return SESSION.get() == null ? message : "[" + SESSION.get() + "] " + message;
        }

        public void setCurrentSession(String sessionId) {
            SESSION.set(sessionId);
        }

        public void unsetCurrentSession() {
            SESSION.remove();
        }

        public boolean isTraceEnabled() {
            return log.isTraceEnabled();
        }

        public boolean isDebugEnabled() {
            return log.isDebugEnabled();
        }

        public boolean isInfoEnabled() {
            return log.isInfoEnabled();
        }

        public boolean isWarnEnabled() {
            return log.isWarnEnabled();
        }

        public void trace(Object message) {
            log.trace(withSession(message));
        }

        public void debug(Object message) {
            log.debug(withSession(message));
        }

        public void info(Object message) {
            log.info(withSession(message));
        }

        public void warn(Object message) {
            log.warn(withSession(message));
        }

        public void warn(Object message, Throwable cause) {
            log.warn(withSession(message), cause);
        }

        public void error(Object message) {
            log.error(withSession(message));
        }
    }
}
