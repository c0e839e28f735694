/*
 * Runs a polling loop for instrument states as an Android service. onStartCommand creates the loop
 * when the state is TERMINATED, or re-initialises a waiting or stopping one. initService loads
 * instruments and credentials from the database and picks RUNNING or WAITING, and
 * runBackgroundServiceTask keeps dispatching on the static serviceState until it becomes
 * TERMINATED. Each RUNNING pass sends the credentials list through the REST client, turns the
 * reply into a SparseArray keyed by instrument id and posts it on the EventBus, or posts a
 * ConnectionEvent on failure. Other components steer the loop through the static pause and stop
 * methods and through EventBus events.
 */
package com.garbelor.clarity2go.rest;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import com.garbelor.clarity2go.data.InstrumentStateIcon;
import com.garbelor.clarity2go.data.InstrumentStateIconClarityVersion7;
import com.garbelor.clarity2go.data.Utils;
import com.garbelor.clarity2go.data.entity.Credentials;
import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.event.ConnectionEvent;
import com.garbelor.clarity2go.data.event.InstrumentConfigurationChangeEvent;
import com.garbelor.clarity2go.data.event.InstrumentStatusServiceResumeEvent;
import com.garbelor.clarity2go.data.event.InstrumentStatusUpdateEvent;
import com.garbelor.clarity2go.data.json.InstrumentCredentials;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.NoSubscriberEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

/**
 * Polls instrument states roughly once per POLL_TIMEOUT_IN_MILLIS on one background loop and posts
 * the results on the EventBus. The state is static, so a new instance started after TERMINATED
 * begins a new loop. A start in WAITING or STOPPING reuses the loop that is already running.
 */
public class InstrumentStatusService extends Service {

    /**
     * RUNNING polls each period, WAITING and STOPPING only sleep, and STOPPING also counts toward
     * termination; TERMINATED ends the loop and lets the next start create a new one.
     */
    public enum ServiceState {
        RUNNING, WAITING, STOPPING, TERMINATED
    }

    private static final String TAG = InstrumentStatusService.class.getSimpleName();
    public static String URL = "https://status.vendor.example";

    /**
     * Shared by every instance; pause, stop, initService, terminateService and interruptThread
     * change it while holding serviceLock.
     */
    public static ServiceState serviceState = ServiceState.TERMINATED;

    /**
     * Set by the subclass when the service is created; loadInstruments reads all rows through
     * these DAOs.
     */
    RuntimeExceptionDao<Instrument, Integer> instrumentDao;

    RuntimeExceptionDao<Credentials, Integer> credentialsDao;

    /**
     * Poll period: downloadData pads each pass to this length and pauseDownload sleeps it whole.
     */
    public static long POLL_TIMEOUT_IN_MILLIS = 1000;
    /**
     * Each consecutive STOPPING pass adds STOPPING_DURATION, and the loop ends when the sum equals
     * STOPPING_DURATION_LIMIT_IN_MILLIS: 20 passes of 1000 ms reach 20000.
     */
    public static long STOPPING_DURATION = 1000;
    public static int STOPPING_DURATION_LIMIT_IN_MILLIS = 20000;
    public static int SOFT_EXCEPTION_LIMIT_IN_MILLIS = 5000;
    public static int EXCEPTION_LIMIT_IN_MILLIS = 8000;

    private static final Object serviceLock = new Object();
    /**
     * Only used to choose between RUNNING and WAITING; replaced on each init.
     */
    private static List<Instrument> instruments;
    /**
     * Failure counters, raised by 1000 per failure and reset to 0 by initService.
     */
    private static long softExceptionDurationInMillis = 0;
    private static long exceptionDurationInMillis = 0;

    /**
     * Request body for every getStates call; it holds nothing until loadInstruments fills it.
     */
    private static List<InstrumentCredentials> credentialsList = Collections.synchronizedList(new ArrayList<InstrumentCredentials>());

    RestClient restClient;

    /**
     * Per-instance pass counter, used only in log lines.
     */
    private int downloadCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound: returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No case matches RUNNING, so a start while polling changes nothing.
        synchronized (serviceLock) {
            switch (serviceState) {
            case WAITING:
            case STOPPING:
                resumeService();
                break;
            case TERMINATED:
                createService();
                break;
            }

            // START_NOT_STICKY: the system does not recreate the service after killing it, so
            // polling resumes only on a new start.
            return START_NOT_STICKY;
        }
    }

    /**
     * Order matters: initService must set RUNNING or WAITING before the loop starts, or the loop
     * would see TERMINATED and stop at once.
     */
    private void createService() {
        synchronized (serviceLock) {
            Log.i(TAG, "________________CREATE SERVICE " + this + ", state:" + serviceState.name());
            initService();
            registerEventBus();
            // The subclass runs this loop on a background executor, so the call returns and the
            // lock is released; run on this thread it would not return.
            runBackgroundServiceTask();
        }
    }

    /**
     * No new loop is started: the loop already running picks up the new state on its next pass.
     */
    private void resumeService() {
        synchronized (serviceLock) {
            Log.i(TAG, "________________RESUME SERVICE  " + this + ", state:" + serviceState.name());
            initService();
            registerEventBus();
        }
    }

    /**
     * Resetting both counters restarts the rethrow and notification checks. The state becomes
     * RUNNING when the database holds at least one instrument and WAITING when it holds none,
     * which also cancels a pending STOPPING.
     */
    private void initService() {
        synchronized (serviceLock) {
            Log.i(TAG, "________________INIT SERVICE  " + this + ", state:" + serviceState.name());

            exceptionDurationInMillis = 0;
            softExceptionDurationInMillis = 0;

            loadInstruments();
            if (instruments.isEmpty()) {
                serviceState = ServiceState.WAITING;
            } else {
                serviceState = ServiceState.RUNNING;
            }
        }
    }

    private void loadInstruments() {
        instruments = Collections.synchronizedList(instrumentDao.queryForAll());

        // Rebuilt from the database on each init, so removed credentials stop being sent. The new
        // list replaces the old one whole, so a request in flight still sends a complete list.
        List<InstrumentCredentials> loadedCredentials = new ArrayList<>();
        for (Credentials credentials : credentialsDao.queryForAll()) {
            loadedCredentials.add(new InstrumentCredentials(credentials.getId(), credentials.getPasswordMd5()));
        }
        credentialsList = loadedCredentials;
    }

    public void runBackgroundServiceTask() {
        // Counts only consecutive STOPPING passes: a RUNNING or WAITING pass resets it to 0, so a
        // resume during stopping restarts the 20-pass countdown.
        int stoppingTimeInMillis = 0;
        Log.i(TAG, "________________CREATING BACKGROUND TASK " + this);

        while (true) {
            // Checked first on every pass; stopSelf ends the service and returning ends the loop.
            if (serviceState == ServiceState.TERMINATED) {
                Log.i(TAG, "________________TERMINATING BACKGROUND TASK " + this);
                stopSelf();
                return;
            }

            // Re-registered on every pass, so the instance keeps receiving events even if
            // onDestroy unregistered it while this loop still runs.
            registerEventBus();
            switch (serviceState) {
            case RUNNING:
                downloadData();
                stoppingTimeInMillis = 0;
                break;
            case WAITING:
                pauseDownload();
                stoppingTimeInMillis = 0;
                break;
            case STOPPING:
                pauseDownload();
                // Example: the 20th consecutive STOPPING pass brings the sum to 20000, equal to
                // the limit, and terminateService sets TERMINATED.
                stoppingTimeInMillis += STOPPING_DURATION;
                terminateService(stoppingTimeInMillis);
                break;
            default:
                throw new IllegalStateException("Value not supported");
            }
        }
    }

    private void downloadData() {
        Log.i(TAG, "________________SERVICE:" + this + ", START DOWNLOADING DATA: " + downloadCount);
        // Taken before the request, so the following sleep only pads the poll period out to
        // POLL_TIMEOUT_IN_MILLIS.
        long startTime = System.currentTimeMillis();

        try {
            if (NetworkUtil.isActiveNetwork(getApplicationContext())) {// check network connection
                // Read on every pass, so a change to the static URL takes effect on the next
                // request.
                restClient.setRootUrl(URL);
                ResponseEntity<Instrument[]> responseEntity = restClient.getStates(credentialsList);

                // A reply without a body counts as no internet connection, not as an empty
                // instrument list.
                if (NetworkUtil.isInternetConnection(responseEntity)) {// check internet connection
                    updateUi(getInstrumentsFromResponseEntity(responseEntity));
                } else {
                    handleNoInternetConnection();
                }
            } else {
                handleNoInternetConnection();
            }
        } catch (HttpMessageNotReadableException e) {
            // Unreadable replies and I/O failures share the soft counter.
            handleReadException(e);
        } catch (ResourceAccessException e) {
            handleReadException(e);
        } catch (HttpServerErrorException e) {
            handleServerException(e);
        } catch (HttpClientErrorException e) {
            // Only 404 and 405 are handled there; any other client error is rethrown from this
            // catch clause, bypasses the generic catch below and ends the loop.
            handleClientException(e);
        } catch (Exception e) {
            Log.e(TAG, "Exception Count: " + exceptionDurationInMillis, e);
            // Rethrows, which ends the background task, only when the counter is a multiple of
            // EXCEPTION_LIMIT_IN_MILLIS: on the first such failure after each (re)initialisation.
            // Every failure adds 1000 either way.
            if (exceptionDurationInMillis % EXCEPTION_LIMIT_IN_MILLIS == 0) {
                exceptionDurationInMillis += 1000L;
                throw e;
            }
            exceptionDurationInMillis += 1000L;
        }

        // Reached after every handled failure too, so a failing server is retried once per period.
        Log.i(TAG, "________________SERVICE:" + this + ", DOWNLOAD COUNT: " + downloadCount++);

        try {
            NetworkUtil.sleep(POLL_TIMEOUT_IN_MILLIS, System.currentTimeMillis() - startTime);
        } catch (InterruptedException e) {
            // An interrupt ends polling: interruptThread sets TERMINATED, and the loop stops at
            // its next check.
            interruptThread();
        }
    }

    private void pauseDownload() {
        Log.i(TAG, "________________SERVICE:" + this + ",PAUSE DOWNLOADING: " + downloadCount);
        try {
            Thread.sleep(POLL_TIMEOUT_IN_MILLIS);
        } catch (InterruptedException e) {
            interruptThread();
        }
    }

    /**
     * Extract instruments from #{ResponseEntity<Instrument[]>}
     */
    private SparseArray<Instrument> getInstrumentsFromResponseEntity(ResponseEntity<Instrument[]> responseEntity) {
        // Keys are instrument ids; a duplicate id in the reply replaces the earlier entry.
        SparseArray<Instrument> serverInstruments = new SparseArray();
        Instrument[] instruments = responseEntity.getBody();
        if (instruments != null) {
            for (Instrument instrument : instruments) {

                // handleError runs first: when it sets the ERROR icon, isClarity7 no longer
                // matches, so the error icon is kept.
                NetworkUtil.handleError(instrument);

                if (isClarity7(instrument)) {
                    instrument.setInstrumentStateIcon(getStateIconClarityVersion7(instrument));
                }

                instrument.setLastUpdateTime(Utils.getCurrentTimeStamp());
                serverInstruments.put(instrument.getId(), instrument);
            }
        }
        return serverInstruments;
    }

    /**
     * Post the loaded instruments, if there are any, to update the UI.
     */
    public void updateUi(SparseArray<Instrument> serverInstruments) {
        if (serverInstruments != null && serverInstruments.size() != 0) {
            EventBus.getDefault().post(new InstrumentStatusUpdateEvent(serverInstruments));
        }
    }

    /**
     * Notify all subscribers about a connection problem of the given type.
     */
    public void notifyNoConnection(ConnectionType type) {
        EventBus.getDefault().post(new ConnectionEvent(type));
    }

    /**
     * EventBus posts a NoSubscriberEvent when an event it delivers has no subscriber, for example
     * an InstrumentStatusUpdateEvent while nothing listens; the service then starts stopping.
     */
    public void onEvent(NoSubscriberEvent event) {
        synchronized (serviceLock) {
            Log.i(TAG, "________________NO SUBSCRIBER EVENT" + this + ", state:" + serviceState);
            stop();
        }
    }

    /**
     * Reloads instruments and credentials: an emptied instrument set switches to WAITING, a
     * non-empty one to RUNNING.
     */
    public void onEvent(InstrumentConfigurationChangeEvent event) {
        Log.i(TAG, "________________INSTRUMENT_SET_ChangedEvent " + this + ", state:" + serviceState);
        initService();
    }

    /**
     * The same re-initialisation also brings a WAITING or STOPPING loop back to RUNNING when
     * instruments exist.
     */
    public void onEvent(InstrumentStatusServiceResumeEvent event) {
        Log.i(TAG, "________________RESUME SERVICE_InstrumentStatusServiceResumeEvent " + this + ", state:" + serviceState);
        initService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "________________SERVICE onDestroy()" + this);
        // Only the subscription ends here; a loop that is still running re-registers on its next
        // pass.
        EventBus.getDefault().unregister(this);
    }

    /**
     * TERMINATED is kept so that the next start still creates a new loop.
     */
    public static void pause() {
        synchronized (serviceLock) {
            Log.i(TAG, "________________PAUSE SERVICE, state: " + serviceState);
            if (serviceState != ServiceState.TERMINATED) {
                serviceState = ServiceState.WAITING;
            }
        }
    }

    /**
     * Begins the countdown; the loop terminates only after STOPPING_DURATION_LIMIT_IN_MILLIS of
     * uninterrupted STOPPING passes.
     */
    public static void stop() {
        synchronized (serviceLock) {
            Log.i(TAG, "________________STOP SERVICE, state: " + serviceState);
            if (serviceState != ServiceState.TERMINATED) {
                serviceState = ServiceState.STOPPING;
            }
        }
    }

    private void terminateService(int stoppingTimeInMillis) {
        synchronized (serviceLock) {
            Log.i(TAG, "_______________TERMINATE SERVICE: " + stoppingTimeInMillis + " / " + STOPPING_DURATION_LIMIT_IN_MILLIS + ", " + this);

            if (stoppingTimeInMillis == STOPPING_DURATION_LIMIT_IN_MILLIS) {
                // Rechecked under the lock because a resume or init may have left STOPPING since
                // the loop's switch.
                if (serviceState == ServiceState.STOPPING) {
                    serviceState = ServiceState.TERMINATED;
                }
            }
        }
    }

    private void interruptThread() {
        synchronized (serviceLock) {
            Log.i(TAG, "BACKGROUND TASK INTERRUPT");
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
            serviceState = ServiceState.TERMINATED;
        }
    }

    /**
     * According to Clarity version we receive different json:
     * (We don't have instrument icons state, we will translate them ourself.)
     *
     * @param instrument
     * @return name of the state icon
     */
    private String getStateIconClarityVersion7(Instrument instrument) {
        // A known code wins; otherwise a non-empty state text maps to WAITING and an empty one to
        // CLOSED.
        InstrumentStateIcon code = InstrumentStateIconClarityVersion7.getCode(instrument);
        if (code == null) {
            if (instrument.getInstrumentState().length() > 0) {
                return InstrumentStateIcon.WAITING.name();
            } else {
                return InstrumentStateIcon.CLOSED.name();
            }
        }
        return code.name();
    }

    /**
     * If version of Clarity7 then state icon is empty.
     */

    private Boolean isClarity7(Instrument instrument) {
        // A null or empty icon means the reply carries no icon, so it is derived from the state.
        return instrument.getInstrumentStateIcon() == null || instrument.getInstrumentStateIcon().isEmpty();
    }

    private void handleNoInternetConnection() {
        Log.i(TAG, ConnectionType.NO_INTERNET_CONNECTION.name());
        notifyNoConnection(ConnectionType.NO_INTERNET_CONNECTION);
    }

    private void handleReadException(Exception e) {
        Log.e(TAG, e.getMessage() + softExceptionDurationInMillis, e);

        // A SERVER_ERROR notification goes out only when the counter is a multiple of
        // SOFT_EXCEPTION_LIMIT_IN_MILLIS: on the first read failure and every fifth after it.
        if (softExceptionDurationInMillis % SOFT_EXCEPTION_LIMIT_IN_MILLIS == 0) {
            notifyNoConnection(ConnectionType.SERVER_ERROR);
        }
        softExceptionDurationInMillis += 1000L;
    }

    private void handleServerException(HttpServerErrorException e) {
        Log.e(TAG, e.getMessage(), e);
        // Codes of 500 and above raise a SERVER_ERROR notification; neither failure counter is
        // touched.
        if (e.getStatusCode().value() >= 500) {
            notifyNoConnection(ConnectionType.SERVER_ERROR);
        }
    }

    private void handleClientException(HttpClientErrorException e) {
        Log.e(TAG, "", e);
        HttpStatus statusCode = e.getStatusCode();
        if (statusCode.value() == 404 || statusCode.value() == 405) {
            notifyNoConnection(ConnectionType.SERVER_ERROR);
        } else {
            throw e;
        }
    }

    private void registerEventBus() {
        synchronized (serviceLock) {
            // The check avoids registering the same subscriber twice, since this runs on every
            // loop pass and on each start.
            if (EventBus.getDefault().isRegistered(this) == false) {
                EventBus.getDefault().register(this);
            }
        }
    }
}
