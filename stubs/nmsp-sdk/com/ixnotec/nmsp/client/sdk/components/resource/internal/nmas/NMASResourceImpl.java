// Stand-in for the NMSP client SDK (which cannot be had): the NMAS resource, its commands and parameters.
// A command goes to the gateway as "command_begin", its parameters, "command_end"; audio buffers may follow the
// end until the last one. The gateway's result, error or retry reaches the command's listener.
package com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas;

import com.ixnotec.nmsp.client.sdk.components.general.TransactionProcessingException;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.AudioParam;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Command;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.NMASResource;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.NMASResourceListener;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.PDXCommandListener;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Parameter;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.QueryError;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.QueryResult;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.QueryRetry;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;

public class NMASResourceImpl implements NMASResource {
    private static final AtomicInteger COMMAND_IDS = new AtomicInteger();
    private final GatewayConnection connection;
    private final NMASResourceListener listener;

    public NMASResourceImpl(GatewayConnection connection, NMASResourceListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    public Command createCommand(PDXCommandListener commandListener, String commandName, String appVersion, String language,
                                 String carrier, String phoneModel, Dictionary baseInfo, long timeout) {
        final int commandId = COMMAND_IDS.incrementAndGet();
        connection.register(commandId, new CommandAnswers(commandListener));
        PDXDictionary begin = PDXCodec.message("command_begin");
        begin.addInteger("command_id", commandId);
        begin.addUTF8String("name", commandName);
        begin.addDictionary("base_info", baseInfo);
        connection.send(begin);
        connection.getMessageSystem().send(null, new com.ixnotec.nmsp.client.sdk.common.oem.api.MessageSystem.MessageHandler() {
            public void handleMessage(Object data, Object from) {
                listener.PDXCommandCreated(connection.getSessionId());
            }
        }, null, null);
        return new CommandImpl(commandId);
    }

    public Parameter createPDXDictParam(String name, Dictionary dictionary) {
        return new ParameterImpl(name, "dict", dictionary);
    }

    public Parameter createPDXSeqStartParam(String name, Dictionary dictionary) {
        return new ParameterImpl(name, "seq_start", dictionary);
    }

    public Parameter createPDXSeqChunkParam(String name, Dictionary dictionary) {
        return new ParameterImpl(name, "seq_chunk", dictionary);
    }

    public Parameter createPDXSeqEndParam(String name, Dictionary dictionary) {
        return new ParameterImpl(name, "seq_end", dictionary);
    }

    public AudioParam createPDXAudioParam(String name) {
        return new AudioParamImpl(name);
    }

    public void freeResource(int disconnectTimeout) {
        listener.resourceUnloaded((short) 0);
    }

    /** Hands the gateway's answers to the command's listener */
    private static final class CommandAnswers implements GatewayConnection.CommandAnswers {
        private final PDXCommandListener listener;

        CommandAnswers(PDXCommandListener listener) {
            this.listener = listener;
        }

        public void answer(PDXDictionary message) {
            String kind = message.getUTF8String("kind");
            if (kind.equals("result")) {
                listener.PDXQueryResultReturned(new QueryResultImpl(message.getUTF8String("result_type"), message.getDictionary("result")));
            } else if (kind.equals("error")) {
                final String description = message.getUTF8String("description");
                final int error = message.getInteger("error");
                listener.PDXQueryErrorReturned(new QueryError() {
                    public String getDescription() {
                        return description;
                    }

                    public int getError() {
                        return error;
                    }
                });
            } else if (kind.equals("retry")) {
                final String name = message.getUTF8String("name");
                final String prompt = message.getUTF8String("prompt");
                listener.PDXQueryRetryReturned(new QueryRetry() {
                    public String getName() {
                        return name;
                    }

                    public String getPrompt() {
                        return prompt;
                    }
                });
            }
        }
    }

    private final class CommandImpl implements Command {
        private final int commandId;

        CommandImpl(int commandId) {
            this.commandId = commandId;
        }

        public void sendParam(Parameter parameter) throws TransactionProcessingException {
            PDXDictionary message;
            if (parameter instanceof AudioParamImpl) {
                ((AudioParamImpl) parameter).commandId = commandId;
                message = PDXCodec.message("audio_start");
            } else {
                ParameterImpl pdxParameter = (ParameterImpl) parameter;
                message = PDXCodec.message("parameter");
                message.addUTF8String("type", pdxParameter.type);
                message.addDictionary("value", pdxParameter.value);
            }
            message.addInteger("command_id", commandId);
            message.addUTF8String("name", parameter.getName());
            connection.send(message);
        }

        public void end() {
            PDXDictionary end = PDXCodec.message("command_end");
            end.addInteger("command_id", commandId);
            connection.send(end);
        }
    }

    private static final class ParameterImpl implements Parameter {
        private final String name;
        private final String type;
        private final Dictionary value;

        ParameterImpl(String name, String type, Dictionary value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public String getName() {
            return name;
        }
    }

    private final class AudioParamImpl implements AudioParam {
        private final String name;
        private Integer commandId;

        AudioParamImpl(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void addAudioBuf(byte[] buffer, int offset, int length, boolean last) throws TransactionProcessingException {
            if (commandId == null) {
                throw new TransactionProcessingException("The audio parameter " + name + " was not sent with a command");
            }
            PDXDictionary audio = PDXCodec.message("audio");
            audio.addInteger("command_id", commandId);
            audio.addByteString("audio", buffer == null ? new byte[0] : Arrays.copyOfRange(buffer, offset, offset + length));
            audio.addInteger("last", last ? 1 : 0);
            connection.send(audio);
        }
    }

    /** A result: the result dictionary itself, with its type */
    private static final class QueryResultImpl extends PDXDictionary implements QueryResult {
        private final String resultType;

        QueryResultImpl(String resultType, Dictionary result) {
            this.resultType = resultType;
            for (Enumeration<String> keys = result.keys(); keys.hasMoreElements(); ) {
                String key = keys.nextElement();
                switch (result.getType(key)) {
                    case PDXValues.UTF8: addUTF8String(key, result.getUTF8String(key)); break;
                    case PDXValues.INTEGER: addInteger(key, result.getInteger(key)); break;
                    case PDXValues.BYTES: addByteString(key, result.getByteString(key)); break;
                    case PDXValues.SEQUENCE: addSequence(key, result.getSequence(key)); break;
                    default: addDictionary(key, result.getDictionary(key));
                }
            }
        }

        public String getResultType() {
            return resultType;
        }
    }
}
