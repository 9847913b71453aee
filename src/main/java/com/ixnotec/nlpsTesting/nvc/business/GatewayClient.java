/*
 * Sends one request to a speech gateway and collects its JSON answer. init builds a connection
 * manager and a command resource for the request, picking Speex or 16-bit 16 kHz PCM from
 * audioFormat. run creates a command, sends the request's text parameters and, in audio mode, an
 * audio parameter, then ends the command and streams the audio into that parameter. Results come
 * back through listener callbacks, which write result or error JSON into shared fields;
 * setJsonResults signals the condition that run waits on for up to 45 seconds. setNuanceRequest,
 * the gateway id and key, and for audio also setAudioPath, must be set before run.
 */
package com.ixnotec.nlpsTesting.nvc.business;

import com.ixnotec.nlpsTesting.nlpsClients.common.NuanceRequestConstants;
import com.ixnotec.nlpsTesting.nvc.business.utils.AudioChopperFactory;
import com.ixnotec.nlpsTesting.nvc.business.utils.FileLoader;
import com.ixnotec.nlpsTesting.nvc.business.utils.FixedSizeAudioChopper;
import com.ixnotec.nlpsTesting.nvc.business.utils.JSpeexDec;
import com.ixnotec.nmsp.client.sdk.common.defines.NMSPDefines;
import com.ixnotec.nmsp.client.sdk.components.general.NMSPAudioSink;
import com.ixnotec.nmsp.client.sdk.components.general.TransactionProcessingException;
import com.ixnotec.nmsp.client.sdk.components.resource.common.Manager;
import com.ixnotec.nmsp.client.sdk.components.resource.common.ManagerFactory;
import com.ixnotec.nmsp.client.sdk.components.resource.common.ManagerListener;
import com.ixnotec.nmsp.client.sdk.components.resource.common.Resource;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Command;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.NMASResourceFactory;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.NMASResourceListener;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.PDXCommandListener;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Parameter;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.QueryError;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.QueryResult;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.QueryRetry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * GatewayClient is a generic Nuance gateway client
 * 1. It needs a NuanceRequest object, which on itself has all the specificity of each service
 * 2. It is used to send a request to the Nuance gateway, as text parameters and optionally audio data
 */
public class GatewayClient {

    private static final Log LOGGER = LogFactory.getLog(GatewayClient.class);
    //Nuance Parameters
    private Manager manager;
    private Command nmasCommand;
    private NuanceRequest nuanceRequest;
    private String gatewayIp;
    private short gatewayPort;
    private String applicationName;
    private int clientTimeout;
    /**
     * Final or error result of the current run; run resets it to an empty object, and its wait
     * treats a non-empty object as already done.
     */
    private JSONObject jsonResults;
    private String audioPath;
    private String gatewaySessionId;
    private String gatewayApplicationId;
    /**
     * Passed with gatewayApplicationId to ManagerFactory when init builds the connection.
     */
    private byte[] gatewayApplicationKey;
    /**
     * Compared with AudioFormat.SPEEX_AUDIOMORPHOSIS in init and run; any other value selects the
     * PCM codec and the decode-to-wav audio path.
     */
    private String audioFormat;
    /**
     * Put under the "Note" key of every object built by generateCustomErrorJsonResult.
     */
    private String customErrorMessage = "this is a custom error message from this client tool; We generate this message when we encounter a problem " +
            "in our communication with the server; Please check your parameters and retry; If you believe all your parameters are correct, please let us know.";


    /**
     * lock and notDone pair run's bounded wait with the signal sent by setJsonResults.
     */
    final Lock lock = new ReentrantLock();
    final Condition notDone = lock.newCondition();

    /**
     * Latest partial result, or an error object if the gateway returned a retry or an error.
     */
    private JSONObject mrecResponse;

    /**
     * Every partial result, appended in arrival order; run replaces it with a new empty array at
     * each start.
     */
    private JSONArray mrecResponsePerWordStreaming;

    /**
     * Parsed binary result of the latest partial response, or the same error object as
     * mrecResponse.
     */
    private JSONObject parsedBinaryResult;


    /**
     * The client timeout is fixed at 45000 and handed to createCommand; credentials, request and
     * audio path come later through setters.
     */
    public GatewayClient(String gatewayIp, short gatewayPort, String applicationName, String audioFormat){
        this.gatewayIp = gatewayIp;
        this.gatewayPort = gatewayPort;
        this.applicationName = applicationName;
        this.clientTimeout = 45000;
        this.audioFormat = audioFormat;
    }


    /**
     * Disconnect and connection failure store an error as the final result, which also wakes run;
     * a disconnect reported after a final result replaces that result. connected only records the
     * session id.
     */
    private ManagerListener managerListener = new ManagerListener() {

        @Override
        public void disconnected(Resource resource, short reasonCode) {
            LOGGER.info("We're now disconnected from the GW! Reason code is :" + reasonCode);
            setJsonResults(generateCustomErrorJsonResult("disconnected from the Gateway"));
        }

        @Override
        public void connectionFailed(Resource resource) {
            LOGGER.info("Connection to the Gateway failed!");
            setJsonResults(generateCustomErrorJsonResult("Connection to the Gateway failed!"));
        }

        @Override
        public void connected(String gwSessionId, Resource resource) {
            LOGGER.info("We are now connected to the Gateway!");
            LOGGER.info("Gateway Session ID: " + gwSessionId);
            gatewaySessionId = gwSessionId;
        }
    };

    /**
     * Logs the events reported for the NMASResource object
     */
    private NMASResourceListener nmasResourceListener = new NMASResourceListener() {

        @Override
        public void setParameterFailed(short statusCode, short completionCause, long requestId) {
            LOGGER.info("Failed to set parameters!");
        }

        @Override
        public void setParameterCompleted(short statusCode, Vector parameters, long requestId) {
            LOGGER.info("Parameter(s) succesfully set!");
        }

        @Override
        public void resourceUnloaded(short eventCode) {
            LOGGER.info("Resource unloaded!");
        }

        @Override
        public void getParameterFailed(short statusCode, short completionCause, long requestId) {
            LOGGER.info("Failed to retrieve Parameter(s)!");
        }

        @Override
        public void getParameterCompleted(short statusCode, Vector parameters, long requestId) {
            LOGGER.info("Parameter(s) succesfully retrieved!");
        }

        @Override
        public void PDXCreateCommandFailed() {
            LOGGER.info("Failed to create command!");
        }

        @Override
        public void PDXCommandCreated(String gwSessionId) {
            LOGGER.info("Command successfully created! (" + gwSessionId + ")");
            LOGGER.info("Gateway information: " + gatewayIp + ":" + gatewayPort);
        }
    };

    private PDXCommandListener pdxCommandListener = new PDXCommandListener() {

        // A retry fills all three result fields with the same error object, and because
        // setJsonResults signals, run stops waiting.
        @Override
        public void PDXQueryRetryReturned(QueryRetry queryRetry) {
            LOGGER.info("Received QueryRetry: " + queryRetry.getName());
            setMrecResponse(generateCustomErrorJsonResult("Received QueryRetry: " + queryRetry.getName() + "\t" + queryRetry.getPrompt()));
            setParsedBinaryResult(generateCustomErrorJsonResult("Received QueryRetry: " + queryRetry.getName() + "\t" + queryRetry.getPrompt()));
            setJsonResults(generateCustomErrorJsonResult("Received QueryRetry: " + queryRetry.getName() + "\t" + queryRetry.getPrompt()));
        }

        @Override
        public void PDXQueryResultReturned(QueryResult queryResult) {
            LOGGER.info("Received QueryResult Type: " + queryResult.getResultType());
            nuanceRequest.setQueryResult(queryResult);
            nuanceRequest.processQueryResult();
            LOGGER.info("QueryResult" + nuanceRequest.getJsonResult().toJSONString());
            // For example {"final_response":0} is kept as a partial and appended to the array,
            // while {"final_response":1} or an object with no such key becomes the final result.
            if (isFinalResponse(nuanceRequest.getJsonResult())) {
                setJsonResults(nuanceRequest.getJsonResult());
            } else {
                /**
                 * We set the mrecResponse, parsedBinaryResult, in the (one-best) instance member
                 * and also add each intermediate response to the mrecResponsePerWordStreaming jsonArray
                 */
                setMrecResponse(nuanceRequest.getJsonResult()); // where we store the interesting bits of the mrec
                setParsedBinaryResult(nuanceRequest.getParsedBinaryResult()); // where we store the interesting bits of mrec + parsed binary result
                mrecResponsePerWordStreaming.add(nuanceRequest.getJsonResult()); // where we store the interesting bits of the mrec for each partial response
            }
        }

        @Override
        public void PDXQueryErrorReturned(QueryError queryError) {
            LOGGER.info("Received QueryError: " + queryError.getDescription() + " Error code: " + queryError.getError());
            setMrecResponse(generateCustomErrorJsonResult("Received QueryError: " + queryError.getDescription()));
            setJsonResults(generateCustomErrorJsonResult("Received QueryError: " + queryError.getDescription()));
            setParsedBinaryResult(generateCustomErrorJsonResult("Received QueryError: " + queryError.getDescription()));
        }

        @Override
        public void PDXCommandEvent(short eventCode) {
            LOGGER.info("Received command event: " + eventCode);

        }

    };


    /**
     * init will create the manager and nuance request resource
     */
    public void init() {

        // The two branches differ only in the codec given for both codec arguments. Both need
        // nuanceRequest and the gateway id and key set beforehand, and both store the new resource
        // in the request, so a later run skips init.
        if (audioFormat.compareTo(AudioFormat.SPEEX_AUDIOMORPHOSIS)==0){
            manager = ManagerFactory.createManager(gatewayIp, gatewayPort,
                    gatewayApplicationId, gatewayApplicationKey,
                    nuanceRequest.getUserId(),
                    NMSPDefines.Codec.SPEEX_16K,
                    NMSPDefines.Codec.SPEEX_16K,
                    null, managerListener);
            nuanceRequest.setNmasResource(NMASResourceFactory.createNMASResource(manager, nmasResourceListener, null,
                    applicationName));
        }
        else{

            manager = ManagerFactory.createManager(gatewayIp, gatewayPort,
                    gatewayApplicationId, gatewayApplicationKey,
                    nuanceRequest.getUserId(),
                    NMSPDefines.Codec.PCM_16_16K,
                    NMSPDefines.Codec.PCM_16_16K,
                    null, managerListener);
            nuanceRequest.setNmasResource(NMASResourceFactory.createNMASResource(manager, nmasResourceListener, null,
                    applicationName));
        }
    }


    /**
     * simple call to run the transaction
     */
    public void run() {

        /*
        We initialize our mrecResponsePerWordStreaming, mrecResponse, and jsonResponse, parsedBinaryResult
        before the manager connects, so that a connection failure it reports is kept;
        We'll store the current partial response in the mrecResponse;
        All the partial responses will be added to mrecResponsePerWordStreaming
        It's an array to deal with the streaming mode
         */
        mrecResponsePerWordStreaming = new JSONArray();
        setMrecResponse(new JSONObject());
        setParsedBinaryResult(new JSONObject());
        setJsonResults(new JSONObject());

        // init runs only when the request holds no resource yet, so a request reused across runs
        // keeps its first manager and resource.
        if (nuanceRequest.getNmasResource() == null){
            init();
        }
        try {
            // The command is bound to pdxCommandListener, so every later gateway answer for it
            // reaches that listener.
            nmasCommand = nuanceRequest.getNmasResource().createCommand(pdxCommandListener,
                    nuanceRequest.getNuanceRequestCommand(),
                    "1", //TODO Is it OK to always set it to 1?
                    "enus", //TODO Is it OK to always set it to EN US?
                    "CarrierName",
                    "PhoneModel",
                    nuanceRequest.createBaseInfoDict(),
                    clientTimeout);

        } catch (Exception e) {
            // A failure here is thrown to the caller, whereas failures while sending parameters or
            // audio are returned as error JSON instead.
            LOGGER.error("Failed to create a command [" + e.getClass().getName() + "] msg [" + e.getMessage() + "]", e);
            throw new RuntimeException("Failed to create a command [" + e.getClass().getName() + "] msg [" + e.getMessage() + "]");        }


        try {

            //Adding the Query parameter
            ArrayList<Parameter> queryTextParameters = nuanceRequest.getQueryTextParameterAl();
            int numOfParameters = queryTextParameters.size();
            // Text parameters go out in list order, before the audio parameter and before end.
            for (int i = 0; i < numOfParameters; i++) {
                Parameter queryRequestParam = queryTextParameters.get(i);
                nmasCommand.sendParam(queryRequestParam);
            }

            //creating audio parameter
            if (nuanceRequest.getMode() == NuanceRequestConstants.MODE_AUDIO) {
                nuanceRequest.setQueryAudioParameter(nuanceRequest.getNmasResource().createPDXAudioParam("AUDIO_INFO"));
                nmasCommand.sendParam(nuanceRequest.getQueryAudioParameter());
            }


            //end the command, then supply the audio
            nmasCommand.end();

            if (nuanceRequest.getMode() == NuanceRequestConstants.MODE_AUDIO) {

                // Speex input is read straight from audioPath as length-prefixed frames.
                if (audioFormat.compareTo(AudioFormat.SPEEX_AUDIOMORPHOSIS)==0){

                    //supply the audio
                    streamSpeexFromFile(nuanceRequest.getQueryAudioParameter(), audioPath);
                }
                else{

                    // Otherwise the user's .spx file is decoded to a .wav beside it, loaded, and
                    // cut into PCM frames. With audioPath "/data/a/" and user id "u1", the input
                    // is "/data/a/u1_audio.spx" and the output "/data/a/u1_audio.wav".
                    JSpeexDec decoder = new JSpeexDec();
                    decoder.decode(userAudioFile("_audio.spx"), userAudioFile("_audio.wav"));

                    byte[] audio = FileLoader.load(userAudioFile("_audio.wav"));
                    FixedSizeAudioChopper chopper = AudioChopperFactory.getAudioChopper(NMSPDefines.Codec.PCM_16_16K, audio);
                    while(chopper.hasMoreFrame()){
                        byte[] buffer = chopper.getNextFrame();
                        // The last flag is !hasMoreFrame(), so only the final frame tells the sink
                        // that the audio is complete.
                        nuanceRequest.getQueryAudioParameter().addAudioBuf(buffer, 0, buffer.length, !chopper.hasMoreFrame());
                    }
                }
            }

        } catch (Exception e) {
            // The error is logged, printed and stored as the final result, and run returns without
            // waiting for the gateway.
            LOGGER.error("Failed to send the parameter [" + e.getClass().getName() + "] msg [" + e.getMessage() + "]");
            System.err.println("Failed to send the parameter [" + e.getClass().getName() + "] msg [" + e.getMessage() + "]");
            setJsonResults(generateCustomErrorJsonResult("Failed to send the parameter [" + e.getClass().getName() + "] msg [" + e.getMessage() + "]"));
            return;
        }

        //Wait until a result is signalled through setJsonResults
        lock.lock();
        try {
            // If a callback already stored a non-empty result, the wait is skipped; otherwise
            // await returns false after 45 seconds with no signal, and that case becomes the
            // timeout error below.
            boolean isDone = !jsonResults.isEmpty() || notDone.await(45, TimeUnit.SECONDS);
            //Check first if we couldn't get the notDone
            if (!isDone) {
                JSONObject jsonResponse = generateCustomErrorJsonResult("No response after 45 seconds of waiting");
                setJsonResults(jsonResponse);
            }
        } catch (InterruptedException e) {
            // An interrupted wait is turned into an error result rather than rethrown.
            System.out.println("Got Exp while waiting for notDone condition exp [" + e.getClass().getName() + "] msg [" + e.getMessage() + "]");
            LOGGER.info("Got Exp while waiting for notDone condition exp [" + e.getClass().getName() + "] msg [" + e.getMessage() + "]");
            JSONObject jsonResponse = generateCustomErrorJsonResult("Got Exp while waiting for notDone condition exp [" + e.getClass().getName() + "] msg [" + e.getMessage() + "]");
            setJsonResults(jsonResponse);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void finalize() {
        // The resource is freed before the manager is shut down; a failure while freeing is only
        // logged, so the shutdown still happens.
        if (nuanceRequest.getNmasResource() != null) {
            try {
                nuanceRequest.getNmasResource().freeResource(0);
            } catch (Exception e) {
                LOGGER.info(e.getMessage());
            }
        }

        if (manager != null) {
            manager.shutdown();
        }
    }


    public JSONObject getJsonResults() {
        // jsonResults is null until the first run resets it, so callers then get an error object
        // rather than null.
        if (jsonResults != null) {
            return jsonResults;
        } else {
            return generateCustomErrorJsonResult("No results available");
        }
    }


    /**
     * Builds the audio file of the current user inside the audio folder
     */
    private File userAudioFile(String suffix) throws IOException {
        // Both paths are made canonical and their parent directories compared, so the user id
        // cannot move the file to another directory. With audioPath "/data/a/" and suffix
        // "_audio.wav", id "u1" gives "/data/a/u1_audio.wav" and passes, while id "../b/u1"
        // resolves under "/data/b" and throws.
        File baseDir = new File(audioPath + suffix).getCanonicalFile().getParentFile();
        File file = new File(audioPath + nuanceRequest.getUserId() + suffix);
        File parentDir = file.getCanonicalFile().getParentFile();
        if (baseDir == null ? parentDir != null : !baseDir.equals(parentDir)) {
            throw new IOException("Invalid user id for audio file: " + nuanceRequest.getUserId());
        }
        return file;
    }

    /**
     * private method to generate custom error messages
     */
    private JSONObject generateCustomErrorJsonResult(String errorReason) {
        // Each error object carries the fixed note, the reason, and the gateway address, port and
        // application id, so results from different gateways can be told apart.
        JSONObject customErrorJsonResult = new JSONObject();

        //field customErrorMessage
        customErrorJsonResult.put("Note", customErrorMessage);
        customErrorJsonResult.put("error_message", errorReason);
        customErrorJsonResult.put("gatewayIp", gatewayIp);
        customErrorJsonResult.put("gatewayPort", gatewayPort);
        customErrorJsonResult.put("NMAID", gatewayApplicationId);

        return customErrorJsonResult;

    }

    public void setJsonResults(JSONObject jsonResults) {
        // The field is written before the lock is taken and one waiter is signalled; a signal sent
        // before run starts waiting is covered by run's non-empty check.
        this.jsonResults = jsonResults;
        lock.lock();
        try {
            notDone.signal();
        } finally {
            lock.unlock();
        }
    }

    public JSONObject getMrecResponse() {
        return mrecResponse;
    }

    public void setMrecResponse(JSONObject mrecResponse) {
        this.mrecResponse = mrecResponse;
    }

    public JSONObject getParsedBinaryResult() {
        return parsedBinaryResult;
    }

    public void setParsedBinaryResult(JSONObject parsedBinaryResult) {
        this.parsedBinaryResult = parsedBinaryResult;
    }

    /**
     * Only a final_response value of 1 counts as final; any other number marks a partial, and a
     * missing key counts as final.
     */
    public boolean isFinalResponse(JSONObject jsonResults) {

        boolean isFinalResponse = false;
        int finalResponse = 0;


        if (jsonResults.containsKey("final_response")) {
            // The value must be stored as an Integer object for this cast to work.
            finalResponse = (Integer) jsonResults.get("final_response");
            if (finalResponse == 1) {
                isFinalResponse = true;
            } else {
                isFinalResponse = false;
            }
        } else {
            //A response without the final_response param is treated as final
            isFinalResponse = true;
        }

        return isFinalResponse;
    }

    /**
     * Parse speex (received from file) and supply it to Nuance server
     *
     * @param audioSink Audio sink
     * @param fileName  Name of speex file on disk
     */
    public void streamSpeexFromFile(NMSPAudioSink audioSink, String fileName) throws IOException {
        // The file is a series of frames, each preceded by its length. The loop runs until the
        // bytes read reach the file length, and then a separate end marker is sent.
        File file = new File(fileName);
        FileInputStream is = new FileInputStream(file);
        long fileLength = file.length();

        // Lengths above Integer.MAX_VALUE are rejected before any audio is sent.
        if (fileLength > Integer.MAX_VALUE) {
            is.close();
            throw new IOException("File " + fileName + " is too large!");
        }


        int nextByte = 0x80;
        long totalNumOfReadBytes = 0;
        long numOfReadBytes = 0;
        int nextFrameLength = 0;
        byte[] bytes;
        while (totalNumOfReadBytes < fileLength) {
            // Read next frame; its length is encoded in 7-bit groups, high bit set on all but the last
            nextFrameLength = 0;

            nextByte = 0x80;
            // Bytes are read while their high bit is set, each adding 7 bits, most significant
            // first. For example 0x81 then 0x10 gives (1 << 7) + 0x10 = 144 bytes.
            while ((nextByte & 0x80) > 0) {
                nextByte = is.read();
                // A file that ends inside a length prefix is rejected rather than sent as a
                // partial frame.
                if (nextByte == -1) {
                    is.close();
                    throw new IOException("File " + fileName + " ends inside a frame length");
                }
                ++totalNumOfReadBytes;
                nextFrameLength = (nextFrameLength << 7) + (nextByte & 0x7F);
            }

            bytes = new byte[nextFrameLength];
            numOfReadBytes = is.read(bytes, 0, nextFrameLength);
            totalNumOfReadBytes += numOfReadBytes;

            try {

                // Frames are sent with last=false; the end of the audio is marked only after the
                // loop.
                audioSink.addAudioBuf(bytes, 0, nextFrameLength, false);
            } catch (Exception e) {
                is.close();
                // A sink failure is rethrown as an IOException after the stream is closed; run
                // turns it into an error result.
                throw new IOException(e.getMessage());
            }
        }

        // mark the stop
        try {
            // A null buffer with last=true tells the sink that no more audio follows.
            audioSink.addAudioBuf(null, 0, 0, true);
        } catch (TransactionProcessingException e) {
            is.close();
            throw new IOException(e.getMessage());
        }

        is.close();
    }


    public Manager getManager() {
        return this.manager;
    }


    public Command getNmasCommand() {
        return this.nmasCommand;
    }


    /**
     * init replaces this manager, and finalize shuts down whichever manager is set at that time.
     */
    public void setManager(Manager manager) {
        this.manager = manager;
    }


    public void setCommand(Command nmasCommand) {
        this.nmasCommand = nmasCommand;
    }


    public String getGatewayIp() {
        return gatewayIp;
    }


    public short getGatewayPort() {
        return gatewayPort;
    }


    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }


    public void setGatewayPort(short gatewayPort) {
        this.gatewayPort = gatewayPort;
    }


    public NuanceRequest getNuanceRequest() {
        return nuanceRequest;
    }


    /**
     * Must be set before init or run; it supplies the user id, parameters, mode and resource, and
     * it parses the results in the callbacks.
     */
    public void setNuanceRequest(NuanceRequest nuanceRequest) {
        this.nuanceRequest = nuanceRequest;
    }


    public String getAudioPath() {
        return audioPath;
    }


    /**
     * Used as the Speex file path in Speex mode, and otherwise as the prefix that userAudioFile
     * joins with the user id and a suffix.
     */
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }


    public String getGatewaySessionId() {
        return gatewaySessionId;
    }


    public String getGatewayApplicationId() {
        return gatewayApplicationId;
    }


    public byte[] getGatewayApplicationKey() {
        return gatewayApplicationKey;
    }


    public void setGatewaySessionId(String gatewaySessionId) {
        this.gatewaySessionId = gatewaySessionId;
    }


    public void setGatewayApplicationId(String gatewayApplicationId) {
        this.gatewayApplicationId = gatewayApplicationId;
    }


    public void setGatewayApplicationKey(byte[] gatewayApplicationKey) {
        this.gatewayApplicationKey = gatewayApplicationKey;
    }


    public String getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }


    /**
     * run replaces this array at each start, so a reference fetched earlier keeps the previous
     * run's partials.
     */
    public JSONArray getMrecResponsePerWordStreaming() {
        return mrecResponsePerWordStreaming;
    }


    public void setMrecResponsePerWordStreaming(JSONArray mrecResponsePerWordStreaming) {
        // The next run replaces any array set here with a new empty one.
        this.mrecResponsePerWordStreaming = mrecResponsePerWordStreaming;
    }


}
