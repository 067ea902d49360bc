/*
 * Control events carry only the model name. Responses add a state fixed at construction and a
 * message set afterwards. Result events are read through getResult and getRsltType.
 */
package cn.edu.whu.lmars.loccore.event;

/**
 * Stand-in for the host localization framework's (loccore) control, response and result events:
 * the members that this model calls, and getMsg and getState for the host's side.
 */
public abstract class AbstractEvent extends AbstractLocEvent {

    protected final String modelName;

    protected AbstractEvent(String modelName) {
        this.modelName = modelName;
    }

    public static final class Control {

        public static class ModelInitEvent extends AbstractEvent {
            public ModelInitEvent(String modelName) {
                super(modelName);
            }
        }

        public static class ModelStartEvent extends AbstractEvent {
            public ModelStartEvent(String modelName) {
                super(modelName);
            }
        }

        public static class ModelStopEvent extends AbstractEvent {
            public ModelStopEvent(String modelName) {
                super(modelName);
            }
        }

        public static class ModelDestroyEvent extends AbstractEvent {
            public ModelDestroyEvent(String modelName) {
                super(modelName);
            }
        }
    }

    /**
     * A model's answer to a control event, with its state and message.
     */
    public abstract static class Response extends AbstractEvent {

        public enum EnumModelState { OK, FAIL }

        protected final EnumModelState state;
        private String msg;

        protected Response(String modelName, EnumModelState state) {
            super(modelName);
            this.state = state;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

        public EnumModelState getState() {
            return state;
        }

        public static class ModelInitResponseEvent extends Response {
            public ModelInitResponseEvent(String modelName, EnumModelState state) {
                super(modelName, state);
            }
        }

        public static class ModelStartResponseEvent extends Response {
            public ModelStartResponseEvent(String modelName, EnumModelState state) {
                super(modelName, state);
            }
        }

        public static class ModelStopResponseEvent extends Response {
            public ModelStopResponseEvent(String modelName, EnumModelState state) {
                super(modelName, state);
            }
        }

        public static class ModelDestroyResponseEvent extends Response {
            public ModelDestroyResponseEvent(String modelName, EnumModelState state) {
                super(modelName, state);
            }
        }
    }

    public static final class Result {

        public enum EnumResultType { CameraLoc, BLELoc }

        /**
         * A model's result; its type tells what getResult holds.
         */
        public abstract static class ModelResultEvent extends AbstractLocEvent {
            public abstract Object getResult();

            public abstract EnumResultType getRsltType();
        }
    }
}
