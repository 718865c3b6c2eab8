/*
 * Implements the session interface over HTTP by passing each operation to one of fourteen per-area
 * handlers, all built around one shared HttpClient. It also receives server events in one of two
 * ways, chosen by the connector's event mode. In stream mode a server-sent-event connection feeds
 * EventHandlerImpl. Otherwise an EventPoller thread repeatedly fetches the events endpoint. Both
 * turn incoming messages into WpsEvent objects and hand them to a single EventRouter, which
 * forwards them to registered listeners and to the UiListener. The call order is: construct, then
 * init or initWithOptions, which posts options and only then starts event delivery; shutdown or
 * close stops delivery; reattach restarts it.
 */
package com.taldetra.sessionapi.provider.http;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.launchdarkly.eventsource.EventHandler;
import com.launchdarkly.eventsource.EventSource;
import com.launchdarkly.eventsource.MessageEvent;
import com.taldetra.connectapi.provider.http.HttpConnector;
import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.NameValuePair;
import com.taldetra.sessionapi.SessionState;
import com.taldetra.sessionapi.UserInteractor;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.catalog.CatalogEntryDeleteException;
import com.taldetra.sessionapi.catalog.CatalogEntryInfo;
import com.taldetra.sessionapi.catalog.CatalogEntryRenameException;
import com.taldetra.sessionapi.catalog.CatalogHandle;
import com.taldetra.sessionapi.catalog.CatalogHandleInvalidException;
import com.taldetra.sessionapi.catalog.CatalogInfo;
import com.taldetra.sessionapi.catalog.CatalogOpenMode;
import com.taldetra.sessionapi.catalog.CatalogReadException;
import com.taldetra.sessionapi.dataset.DatasetFilterInvalidException;
import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.dataset.DatasetHandle;
import com.taldetra.sessionapi.dataset.DatasetHandleInvalidException;
import com.taldetra.sessionapi.dataset.DatasetInfo;
import com.taldetra.sessionapi.dataset.DatasetOpenMode;
import com.taldetra.sessionapi.dataset.DatasetReadException;
import com.taldetra.sessionapi.dataset.DatasetReadOnlyException;
import com.taldetra.sessionapi.dataset.DatasetRecordCounter;
import com.taldetra.sessionapi.dataset.DatasetRecordInfo;
import com.taldetra.sessionapi.dataset.DatasetValuesInvalidException;
import com.taldetra.sessionapi.dataset.DatasetWriteException;
import com.taldetra.sessionapi.dataset.LibraryAssignException;
import com.taldetra.sessionapi.dataset.LibraryEngineInvalidException;
import com.taldetra.sessionapi.dataset.LibraryInUseException;
import com.taldetra.sessionapi.dataset.LibraryInfo;
import com.taldetra.sessionapi.dataset.LibraryIsSystemException;
import com.taldetra.sessionapi.dataset.LibraryLocationInvalidException;
import com.taldetra.sessionapi.dataset.LibraryMemberDeleteException;
import com.taldetra.sessionapi.dataset.LibraryMemberInfo;
import com.taldetra.sessionapi.dataset.LibraryMemberNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryMemberOpenException;
import com.taldetra.sessionapi.dataset.LibraryMemberRenameException;
import com.taldetra.sessionapi.dataset.LibraryMemberType;
import com.taldetra.sessionapi.dataset.LibraryNameInvalidException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryReadException;
import com.taldetra.sessionapi.datasources.DataSourceInfo;
import com.taldetra.sessionapi.environment.SetCurrentDirectoryInvalidPathException;
import com.taldetra.sessionapi.event.UiListener;
import com.taldetra.sessionapi.event.UiResponder;
import com.taldetra.sessionapi.event.WpsEvent;
import com.taldetra.sessionapi.event.WpsExecutionListener;
import com.taldetra.sessionapi.event.WpsFilerefListener;
import com.taldetra.sessionapi.event.WpsLibraryListener;
import com.taldetra.sessionapi.event.WpsOdsListener;
import com.taldetra.sessionapi.event.WpsSessionListener;
import com.taldetra.sessionapi.fileref.FilerefAccessMethodInvalidException;
import com.taldetra.sessionapi.fileref.FilerefAssignException;
import com.taldetra.sessionapi.fileref.FilerefInUseException;
import com.taldetra.sessionapi.fileref.FilerefInfo;
import com.taldetra.sessionapi.fileref.FilerefNameInvalidException;
import com.taldetra.sessionapi.fileref.FilerefNotFoundException;
import com.taldetra.sessionapi.info.OperatingSystemInfo;
import com.taldetra.sessionapi.info.ServerInfo;
import com.taldetra.sessionapi.info.WpsVersion;
import com.taldetra.sessionapi.init.NoValidSetinitException;
import com.taldetra.sessionapi.init.SessionInitialisationFailedException;
import com.taldetra.sessionapi.init.SessionNotInitialisedException;
import com.taldetra.sessionapi.license.LicenseInfo;
import com.taldetra.sessionapi.listing.ListingFileGeometryInfo;
import com.taldetra.sessionapi.listing.ListingFilePage;
import com.taldetra.sessionapi.log.Log;
import com.taldetra.sessionapi.log.LogMarker;
import com.taldetra.sessionapi.macro.AutomaticMacroVariableException;
import com.taldetra.sessionapi.macro.MacroVar;
import com.taldetra.sessionapi.macro.ReadOnlyMacroVariableException;
import com.taldetra.sessionapi.provider.http.handlers.CatalogHandler;
import com.taldetra.sessionapi.provider.http.handlers.DataSourceHandler;
import com.taldetra.sessionapi.provider.http.handlers.DatasetHandler;
import com.taldetra.sessionapi.provider.http.handlers.EnvironmentHandler;
import com.taldetra.sessionapi.provider.http.handlers.ExecutionHandler;
import com.taldetra.sessionapi.provider.http.handlers.FilerefHandler;
import com.taldetra.sessionapi.provider.http.handlers.FormatHandler;
import com.taldetra.sessionapi.provider.http.handlers.InfoHandler;
import com.taldetra.sessionapi.provider.http.handlers.LibraryHandler;
import com.taldetra.sessionapi.provider.http.handlers.LicenseHandler;
import com.taldetra.sessionapi.provider.http.handlers.ListingHandler;
import com.taldetra.sessionapi.provider.http.handlers.LogHandler;
import com.taldetra.sessionapi.provider.http.handlers.MacroHandler;
import com.taldetra.sessionapi.provider.http.handlers.SystemOptionHandler;
import com.taldetra.sessionapi.provider.http.messages.EventResponse;
import com.taldetra.sessionapi.provider.http.messages.UiResponse;
import com.taldetra.sessionapi.provider.http.sse.CatalogEntryDeletedSse;
import com.taldetra.sessionapi.provider.http.sse.CatalogEntryWrittenSse;
import com.taldetra.sessionapi.provider.http.sse.DataStepEndedSse;
import com.taldetra.sessionapi.provider.http.sse.DataStepStartedSse;
import com.taldetra.sessionapi.provider.http.sse.FilerefAssignedSse;
import com.taldetra.sessionapi.provider.http.sse.FilerefDeassignedSse;
import com.taldetra.sessionapi.provider.http.sse.LibraryAssignedSse;
import com.taldetra.sessionapi.provider.http.sse.LibraryDeassignedSse;
import com.taldetra.sessionapi.provider.http.sse.MemberDeletedSse;
import com.taldetra.sessionapi.provider.http.sse.MemberWrittenSse;
import com.taldetra.sessionapi.provider.http.sse.OdsDestinationOpenedSse;
import com.taldetra.sessionapi.provider.http.sse.OdsImageAddedSse;
import com.taldetra.sessionapi.provider.http.sse.OdsSectionAddedSse;
import com.taldetra.sessionapi.provider.http.sse.OdsTableAddedSse;
import com.taldetra.sessionapi.provider.http.sse.PercentIncludeEndSse;
import com.taldetra.sessionapi.provider.http.sse.PercentIncludeStartSse;
import com.taldetra.sessionapi.provider.http.sse.ProcEndedSse;
import com.taldetra.sessionapi.provider.http.sse.ProcStartedSse;
import com.taldetra.sessionapi.provider.http.sse.SseEvent;
import com.taldetra.sessionapi.provider.http.sse.StepErrorSse;
import com.taldetra.sessionapi.provider.http.sse.SubmitCompletedSse;
import com.taldetra.sessionapi.provider.http.sse.SubmitStartedSse;
import com.taldetra.sessionapi.provider.http.sse.UiNotifySse;
import com.taldetra.sessionapi.provider.http.sse.UiRequestSse;
import com.taldetra.sessionapi.system.UnsupportedWpsOperationException;
import com.taldetra.sessionapi.systemoption.IncorrectOptionTypeException;
import com.taldetra.sessionapi.systemoption.InvalidOptionValueException;
import com.taldetra.sessionapi.systemoption.OptionNotSettableException;
import com.taldetra.sessionapi.systemoption.OptionRestrictedException;
import com.taldetra.sessionapi.systemoption.SystemOption;
import com.taldetra.sessionapi.systemoption.SystemOptionInfo;
import com.taldetra.sessionapi.systemoption.UnknownSystemOptionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * A session is usable for plain request methods right after construction, but events flow and a
 * UiListener exists only after init, initWithOptions or reattach has run startEventHandler.
 * setUserInteractor therefore needs one of those first, because it calls into uiListener. UI
 * requests from the server reach the UiListener through the router, and the user's answers come
 * back through send, which this class provides as the UiResponder.
 */
public class HttpWpsSession implements WpsSession, UiResponder, AutoCloseable {

    /**
     * object mapper used to create WpsEvent objects from received JSON
     */
    private final ObjectMapper jsonMapper = objectMapper();

    /**
     * event router that receives events and forwards them to the event listeners added to this
     * WpsSession
     */
    private final EventRouter eventRouter = new EventRouter();

    /**
     * Connection for stream mode, built anew by each startEventHandler when the event mode is a
     * stream; it stays null before the first start and in polling mode, which is why shutdown
     * checks it.
     */
    private EventSource eventSource = null;
    /**
     * Created on the first stream start and then kept across reattach, so its event-name table is
     * built once and only the latch and the EventSource are renewed.
     */
    private EventHandlerImpl eventHandler = null;

    /**
     * Background poller for non-stream mode, replaced on every startEventHandler; null before init
     * and in stream mode.
     */
    private EventPoller eventPoller = null;

    /**
     * Each handler receives this session and the shared httpClient; the interface methods below
     * pass their arguments through to one of them unchanged and return its result.
     */
    private final CatalogHandler catalogHandler;
    private final DatasetHandler datasetHandler;
    private final DataSourceHandler dataSourceHandler;
    private final EnvironmentHandler environmentHandler;
    private final ExecutionHandler executionHandler;
    private final FilerefHandler filerefHandler;
    private final FormatHandler formatHandler;
    private final InfoHandler infoHandler;
    private final LibraryHandler libraryHandler;
    private final LicenseHandler licenseHandler;
    private final ListingHandler listingHandler;
    private final LogHandler logHandler;
    private final MacroHandler macroHandler;
    private final SystemOptionHandler systemOptionHandler;

    /**
     * Id of the last event response the poller handled, sent as the "since" query parameter so
     * each poll asks only for later events; "-1" is the starting value before any event has
     * arrived. It is written only by the poller thread; stream mode leaves it untouched.
     */
    private String lastEventId = "-1";

    /**
     * Recreated and registered with the router on every startEventHandler, and shut down by
     * shutdown; it holds the interactor set through setUserInteractor.
     */
    private UiListener uiListener;

    /**
     * creates an object mapper with the fail on unknown properties property set to false.
     */
    private static ObjectMapper objectMapper() {
        final ObjectMapper objectMapper = new ObjectMapper();
        // With this off, JSON fields that an SSE class does not declare are skipped instead of
        // making readValue throw, so extra server fields do not drop an event.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return objectMapper;
    }

    /**
     * Shared by all handlers, the poller and send; it also builds endpoint URLs and holds the
     * bearer token.
     */
    private final HttpClient httpClient;
    /**
     * Read once from the connector at construction; isStream picks stream or polling, and
     * pollingPeriodMilliseconds sets the poller's sleep.
     */
    private final HttpConnector.EventMode eventMode;

    /**
     * Makes no server calls; it only records the event mode and client and wires every handler to
     * this session.
     */
    public HttpWpsSession(HttpConnector connector, HttpClient httpClient) {
        this.eventMode = connector.getEventMode();
        this.httpClient = httpClient;
        this.catalogHandler = new CatalogHandler(this, httpClient);
        this.datasetHandler = new DatasetHandler(this, httpClient);
        this.dataSourceHandler = new DataSourceHandler(this, httpClient);
        this.environmentHandler = new EnvironmentHandler(this, httpClient);
        this.executionHandler = new ExecutionHandler(this, httpClient);
        this.filerefHandler = new FilerefHandler(this, httpClient);
        this.formatHandler = new FormatHandler(this, httpClient);
        this.infoHandler = new InfoHandler(this, httpClient);
        this.libraryHandler = new LibraryHandler(this, httpClient);
        this.licenseHandler = new LicenseHandler(this, httpClient);
        this.listingHandler = new ListingHandler(this, httpClient);
        this.logHandler = new LogHandler(this, httpClient);
        this.macroHandler = new MacroHandler(this, httpClient);
        this.systemOptionHandler = new SystemOptionHandler(this, httpClient);
    }

    /**
     * Lets the session be used in try-with-resources; closing is a full shutdown, so event
     * delivery stops and the router is reset.
     */
    @Override
    public void close() {
        shutdown(true);
    }

    /**
     * Each source is stopped only if it was created, so calling this before init or calling it
     * twice only resets the router and, once created, shuts down the UI listener again.
     */
    @Override
    public void shutdown(boolean remote) {
        if (eventSource != null) {
            // Closing the EventSource ends the stream connection; the field keeps its reference
            // until the next start replaces it.
            eventSource.close();
        }

        if (eventPoller != null) {
            // stopRunning cancels the in-flight poll, interrupts the thread and joins it, so this
            // call blocks until the poll loop has exited unless the joining thread is itself
            // interrupted.
            eventPoller.stopRunning();
        }

        // Runs after both event sources have been stopped, so the reset is not followed by further
        // events from the poller thread.
        eventRouter.reset();

        // Null until the first startEventHandler; the listener is shut down here but not set to
        // null, and the next start replaces it.
        if (uiListener != null) {
            uiListener.shutdown();
        }
    }

    @Override
    public void reattach() {
        // A full stop followed by a full start: the old stream or poller is torn down before a new
        // one and a new UiListener are created, so two sources never feed the router at once
        // through this path.
        shutdown(true);
        startEventHandler();
    }

    private void startEventHandler() {
        // A new UiListener is made on every start, so an interactor set before a reattach is not
        // carried over to the new listener.
        uiListener = new UiListener(this);
        eventRouter.addListener(uiListener);

        // The connector's event mode decides the transport; there is no fallback from stream to
        // polling if the stream does not open.
        if (eventMode.isStream()) {
            // Reused if present, so its SSE type table is built only on the first stream start.
            if (eventHandler == null) {
                eventHandler = new EventHandlerImpl();
            }

            // The Authorization header value is fixed when the EventSource is built, so a token
            // changed later through setBearerToken reaches the stream only after the next
            // reattach.
            eventSource = new EventSource.Builder(eventHandler, httpClient.url("events"))
                    .headers(new Headers.Builder()
                            .add("Authorization", "Bearer " + httpClient.bearerToken())
                            .build())
                    .build();
            // The latch must exist before eventSource.start(), because onOpen may fire as soon as
            // the connection opens; if the latch were null then, onOpen would skip it and
            // waitForOpen would run out its timeout.
            eventHandler.start();
            eventSource.start();
            // Blocks the calling init or reattach until the stream opens or ten seconds pass; a
            // timeout is only reported and the session carries on.
            eventHandler.waitForOpen();
        } else {
            // A fresh poller and thread per start; the previous one was stopped by shutdown in
            // reattach, or never existed on first init.
            eventPoller = new EventPoller();
            eventPoller.start();
        }
    }

    /**
     * Polling loop on its own thread: each round GETs the events endpoint with since=lastEventId,
     * converts every returned item to a WpsEvent, routes it, then sleeps the polling period.
     * stopRunning ends it by clearing the flag, cancelling the tagged call and interrupting the
     * sleep, in that order.
     */
    private class EventPoller implements Runnable {
        /**
         * Set by start; stopRunning uses it without a null check, so stopRunning expects start to
         * have run first.
         */
        private Thread eventThread;

        /**
         * Atomic because it is cleared on the caller's thread and read on the poller thread at the
         * top of every round.
         */
        private final AtomicBoolean keepRunning = new AtomicBoolean(false);

        public void start() {
            // Set before the thread starts so the loop's first check in run already sees true.
            keepRunning.set(true);
            eventThread = new Thread(this);
            eventThread.start();
        }

        public void stopRunning() {
            keepRunning.set(false);
            // Cancels the HTTP call tagged "poll" in run, so a poll that is waiting on the server
            // returns at once instead of holding up the join.
            httpClient.cancelCall("poll");
            // The interrupt cuts short the Thread.sleep in run, which then returns; without it the
            // join could wait out a full polling period.
            eventThread.interrupt();
            try {
                // Waits for run to exit, so no poller events reach the router after stopRunning
                // returns; if this thread is interrupted while joining, the trace is printed and
                // it returns without that guarantee.
                eventThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        private boolean keepRunning() {
            return keepRunning.get();
        }

        @Override
        public void run() {
            // The flag is checked only between rounds; a round already past this check finishes
            // routing its batch before the loop can end.
            while (keepRunning()) {
                try {
                    // Builds GET events?since=<lastEventId> with a JSON Accept header; the "poll"
                    // tag is the handle stopRunning cancels. For example, after events 41 and 42
                    // were handled, the next request carries since=42.
                    final Request request = httpClient.defaultRequestBuilder()
                            .url(httpClient.urlBuilder("events")
                                    .addQueryParameter("since", lastEventId)
                                    .build())
                            .addHeader("Accept", Objects.requireNonNull(HttpClient.MEDIA_TYPE_JSON).toString())
                            .tag("poll")
                            .get()
                            .build();

                    // read a list of event response messages...
                    final List<EventResponse> eventResponses = httpClient.execute(request, httpClient.readResponseAs(TypeFactory.defaultInstance().constructCollectionLikeType(List.class, EventResponse.class)));
                    // The body was read with a Jackson collection type into a List of
                    // EventResponse, and items are routed in the order the server sent them.
                    for (final EventResponse eventResponse : eventResponses) {
                        // Per-event try, so one event that fails to convert or route is logged and
                        // the rest of the batch is still delivered.
                        try {
                            // convert each one to a wps event and pass it to the router
                            final WpsEvent event = eventResponse.convert();
                            // A null from convert means there is nothing to route; its id still
                            // advances lastEventId below.
                            if (event != null) {
                                eventRouter.onEvent(event);
                            }
                        } catch (Exception e) {
                            System.err.println("Exception when processing event: " + e.getMessage());
                        }
                        // Advanced after each item, including items that threw or converted to
                        // null, so the next since value moves past them; with an empty list it
                        // stays unchanged.
                        lastEventId = String.valueOf(eventResponse.id);
                    }
                } catch (Exception e) {
                    // A failed request, such as a network error or a call cancelled by
                    // stopRunning, is only logged; the loop then sleeps and either retries or ends
                    // on the flag or interrupt.
                    System.err.println("Exception when requesting events: " + e.getMessage());
                }
                // Waits the mode's polling period between polls; stopRunning's interrupt ends the
                // wait early.
                try {
                    Thread.sleep(eventMode.pollingPeriodMilliseconds());
                } catch (InterruptedException e) {
                    // An interrupt here comes from stopRunning, so the thread ends at once without
                    // another poll or flag check.
                    return;
                }
            }
        }
    }

    @Override
    public void init() throws SessionInitialisationFailedException, NoValidSetinitException {
        // Same as initWithOptions with no options, so an empty JSON object is posted to init.
        initWithOptions(new ArrayList<>());
    }

    @Override
    public void initWithOptions(List<NameValuePair> options)
            throws SessionInitialisationFailedException, NoValidSetinitException {
        // Options are turned into a name-to-value map; with duplicate names the first value wins
        // through the merge function, so [("A","1"),("A","2")] sends A=1. A pair with a null value
        // makes Collectors.toMap throw NullPointerException before anything is posted.
        final Map<String, String> optMap = options.stream().collect(Collectors.toMap(NameValuePair::getName, NameValuePair::getValue, (a, b) -> a, HashMap::new));
        // The map is posted as JSON to the init endpoint and the response body is thrown away;
        // event delivery starts only after this call returns.
        httpClient.executePostJson(httpClient.url("init"), optMap, httpClient::discardResponse);

        startEventHandler();
    }

    @Override
    public LicenseInfo getLicenseInfo() {
        return licenseHandler.getLicenseInfo();
    }

    @Override
    public void assignLibrary(String name, String libPath, String engine, String options)
            throws LibraryNameInvalidException, LibraryLocationInvalidException, LibraryEngineInvalidException, LibraryAssignException {
        libraryHandler.assignLibrary(name, libPath, engine, options);
    }

    @Override
    public void unassignLibrary(String name)
            throws LibraryNotFoundException, LibraryInUseException, LibraryIsSystemException {
        libraryHandler.unassignLibrary(name);
    }

    @Override
    public List<LibraryInfo> getLibraryInfo() {
        return libraryHandler.getLibraryInfo();
    }

    @Override
    public LibraryInfo getLibraryInfo(String libraryName) {
        return libraryHandler.getLibraryInfo(libraryName);
    }

    @Override
    public List<LibraryMemberInfo> getLibraryMemberInfo(String libraryName)
            throws LibraryReadException {
        return libraryHandler.getLibraryMemberInfo(libraryName);
    }

    @Override
    public List<LibraryMemberInfo> getLibraryMemberNamesAndTypes(String libraryName)
            throws LibraryReadException {
        return libraryHandler.getLibraryMemberNamesAndTypes(libraryName);
    }

    @Override
    public DatasetHandle openDataset(String libraryName, String datasetName, DatasetOpenMode openMode)
            throws UnsupportedWpsOperationException, LibraryNotFoundException, LibraryReadException, LibraryMemberOpenException, LibraryMemberNotFoundException {
        return datasetHandler.openDataset(libraryName, datasetName, openMode);
    }

    @Override
    public void closeDataset(DatasetHandle datasetHandle) {
        datasetHandler.closeDataset(datasetHandle);
    }

    @Override
    public DatasetHandle openEncryptedDataset(String libraryName, String memberName, DatasetOpenMode openMode, String pwtype, String password)
            throws UnsupportedWpsOperationException, LibraryNotFoundException, LibraryReadException,
            LibraryMemberOpenException, LibraryMemberNotFoundException {
        return datasetHandler.openEncryptedDataset(libraryName, memberName, openMode, pwtype, password);
    }

    @Override
    public boolean isDatasetEncrypted(String libraryName, String datasetName)
            throws UnsupportedWpsOperationException, LibraryReadException {
        return datasetHandler.isDatasetEncrypted(libraryName, datasetName);
    }

    @Override
    public boolean doesDatasetExist(String libraryName, String datasetName)
            throws LibraryReadException {
        // A dataset counts as existing only as a library member of type DATA; the same name as a
        // VIEW gives false here.
        return doesMemberExist(libraryName, datasetName, LibraryMemberType.DATA);
    }

    @Override
    public boolean doesViewExist(String libraryName, String datasetName)
            throws LibraryReadException {
        // Same member check as doesDatasetExist, but for type VIEW.
        return doesMemberExist(libraryName, datasetName, LibraryMemberType.VIEW);
    }

    @Override
    public boolean doesMemberExist(String libraryName, String memberName, LibraryMemberType type)
            throws LibraryReadException {
        return libraryHandler.doesMemberExist(libraryName, memberName, type);
    }

    @Override
    public void deleteLibraryMember(String libraryName, String memberName, LibraryMemberType type)
            throws LibraryMemberDeleteException {
        libraryHandler.deleteLibraryMember(libraryName, memberName, type);
    }

    @Override
    public void renameLibraryMember(String libraryName, String oldName, String newName, LibraryMemberType type)
            throws LibraryMemberRenameException {
        libraryHandler.renameLibraryMember(libraryName, oldName, newName, type);
    }

    @Override
    public boolean doesCatalogExist(String libraryName, String catalogName)
            throws LibraryReadException {
        // Catalogs are checked as library members of type CATALOG through the same handler call.
        return doesMemberExist(libraryName, catalogName, LibraryMemberType.CATALOG);
    }

    @Override
    public CatalogHandle openCatalog(String libraryName, String catalogName, CatalogOpenMode openMode) throws LibraryNotFoundException, LibraryReadException, LibraryMemberOpenException, LibraryMemberNotFoundException {
        return catalogHandler.openCatalog(libraryName, catalogName, openMode);
    }

    @Override
    public void closeCatalog(CatalogHandle catalogHandle) {
        catalogHandler.closeCatalog(catalogHandle);
    }

    @Override
    public CatalogInfo getCatalogInfo(CatalogHandle catalogHandle) throws CatalogHandleInvalidException, CatalogReadException {
        return catalogHandler.getCatalogInfo(catalogHandle);
    }

    @Override
    public List<CatalogEntryInfo> getCatalogEntries(CatalogHandle catalogHandle) throws CatalogHandleInvalidException, CatalogReadException {
        return catalogHandler.getCatalogEntries(catalogHandle);
    }

    @Override
    public void deleteCatalogEntry(CatalogHandle catalogHandle, String entryName, String entryType) throws CatalogHandleInvalidException, CatalogEntryDeleteException {
        catalogHandler.deleteCatalogEntry(catalogHandle, entryName, entryType);
    }

    @Override
    public void renameCatalogEntry(CatalogHandle catalogHandle, String currName, String newName, String entryType) throws CatalogHandleInvalidException, CatalogEntryRenameException {
        catalogHandler.renameCatalogEntry(catalogHandle, currName, newName, entryType);
    }

    @Override
    public DatasetInfo getDatasetInfo(DatasetHandle datasetHandle) throws DatasetHandleInvalidException {
        return datasetHandler.getDatasetInfo(datasetHandle);
    }

    @Override
    public long getDatasetRecordCount(DatasetHandle datasetHandle)
            throws DatasetHandleInvalidException {
        return datasetHandler.getDatasetRecordCount(datasetHandle);
    }

    @Override
    public long getDatasetDeletedRecordCount(DatasetHandle datasetHandle)
            throws DatasetHandleInvalidException {
        return datasetHandler.getDatasetDeletedRecordCount(datasetHandle);
    }

    @Override
    public DatasetRecordCounter getDatasetRecordCounter(DatasetHandle datasetHandle)
            throws UnsupportedWpsOperationException, DatasetHandleInvalidException {
        return datasetHandler.getDatasetRecordCounter(datasetHandle);
    }

    @Override
    public List<String> getDatasetFormattedRecords(DatasetHandle datasetHandle, long startRecord, long numberOfRecords)
            throws DatasetHandleInvalidException, DatasetReadException {
        return datasetHandler.getDatasetFormattedRecords(datasetHandle, startRecord, numberOfRecords);
    }

    @Override
    public DatasetRecordInfo getDatasetRawRecords(DatasetHandle datasetHandle, long startRecord, long numberOfRecords)
            throws DatasetHandleInvalidException, DatasetReadException {
        return datasetHandler.getDatasetRawRecords(datasetHandle, startRecord, numberOfRecords);
    }

    @Override
    public void addDatasetRecords(DatasetHandle datasetHandle, double[] numericValues, String[] characterValues)
            throws DatasetHandleInvalidException, DatasetWriteException, DatasetReadOnlyException, DatasetValuesInvalidException {
        datasetHandler.addDatasetRecords(datasetHandle, numericValues, characterValues);
    }

    @Override
    public boolean updateDatasetRecord(DatasetHandle datasetHandle, long recordIndex, double[] numericValues, String[] characterValues)
            throws DatasetHandleInvalidException, DatasetWriteException, DatasetReadOnlyException, DatasetValuesInvalidException {
        return datasetHandler.updateDatasetRecord(datasetHandle, recordIndex, numericValues, characterValues);
    }

    @Override
    public boolean deleteDatasetRecord(DatasetHandle datasetHandle, long recordIndex)
            throws DatasetHandleInvalidException, DatasetWriteException, DatasetReadOnlyException {
        return datasetHandler.deleteDatasetRecord(datasetHandle, recordIndex);
    }

    @Override
    public void setDatasetLabel(DatasetHandle datasetHandle, String label)
            throws DatasetHandleInvalidException, DatasetReadOnlyException {
        datasetHandler.setDatasetLabel(datasetHandle, label);
    }

    @Override
    public void setDatasetFilterCondition(DatasetHandle datasetHandle, String filterCondition)
            throws UnsupportedWpsOperationException, DatasetHandleInvalidException, DatasetFilterInvalidException {
        datasetHandler.setDatasetFilterCondition(datasetHandle, filterCondition);
    }

    @Override
    public String getDatasetFormattedNum(DatasetHandle datasetHandle, double value, long column)
            throws DatasetHandleInvalidException, DatasetFormatException {
        return datasetHandler.getDatasetFormattedNum(datasetHandle, value, column);
    }

    @Override
    public String getDatasetFormattedChar(DatasetHandle datasetHandle, String value, long column)
            throws DatasetHandleInvalidException, DatasetFormatException {
        return datasetHandler.getDatasetFormattedChar(datasetHandle, value, column);
    }

    @Override
    public String[] formatNumbers(String format, double[] values) throws DatasetFormatException {
        return formatHandler.formatNumbers(format, values);
    }

    @Override
    public String[] formatCharacters(String format, String[] values) throws DatasetFormatException {
        return formatHandler.formatCharacters(format, values);
    }

    @Override
    public List<FilerefInfo> getFilerefInfo() {
        return filerefHandler.getFilerefInfo();
    }

    @Override
    public FilerefInfo getFilerefInfo(String filerefName) {
        return filerefHandler.getFilerefInfo(filerefName);
    }

    @Override
    public void assignFileref(String name, String access, String path, String options)
            throws FilerefNameInvalidException, FilerefAccessMethodInvalidException, FilerefAssignException {
        filerefHandler.assignFileref(name, access, path, options);
    }

    @Override
    public void unassignFileref(String name) throws FilerefNotFoundException, FilerefInUseException {
        filerefHandler.unassignFileref(name);
    }

    @Override
    public List<DataSourceInfo> getDataSourceInfo() {
        return dataSourceHandler.getDataSourceInfo();
    }

    @Override
    public boolean isValidLocale(String value) {
        return environmentHandler.isValidLocale(value);
    }

    @Override
    public void clearListingFile() {
        listingHandler.clearListingFile();
    }

    @Override
    public long getListingFileGeometryCount() {
        return listingHandler.getListingFileGeometryCount();
    }

    @Override
    public long getListingFilePageCount() {
        return listingHandler.getListingFilePageCount();
    }

    @Override
    public List<ListingFileGeometryInfo> getListingFileGeometryInfo(int startPage, int count) {
        return listingHandler.getListingFileGeometryInfo(startPage, count);
    }

    @Override
    public ListingFilePage getListingFilePage(long pageNumber) {
        return listingHandler.getListingFilePage(pageNumber);
    }

    @Override
    public List<ListingFilePage> getListingFilePages(long startPage, int count) {
        return listingHandler.getListingFilePages(startPage, count);
    }

    @Override
    public void setUserInteractor(UserInteractor ui) {
        // Goes to the UiListener made by the latest startEventHandler, so it must follow init or
        // reattach, and it must be called again after a reattach.
        uiListener.setInteractor(ui);
    }

    @Override
    public void addListener(WpsSessionListener sessionListener) {
        // Listeners are held by the shared router, so both the stream and the poller deliver to
        // them without any change here.
        eventRouter.addListener(sessionListener);
    }

    @Override
    public void addListener(WpsExecutionListener executionListener) {
        eventRouter.addListener(executionListener);
    }

    @Override
    public void addListener(WpsFilerefListener filerefListener) {
        eventRouter.addListener(filerefListener);
    }

    @Override
    public void addListener(WpsLibraryListener libraryListener) {
        eventRouter.addListener(libraryListener);
    }

    @Override
    public void addListener(WpsOdsListener odsListener) {
        eventRouter.addListener(odsListener);
    }

    @Override
    public void removeListener(WpsSessionListener sessionListener) {
        // Removal goes through the same router that addListener fills; neither the stream nor the
        // poller is touched.
        eventRouter.removeListener(sessionListener);

    }

    @Override
    public void removeListener(WpsExecutionListener executionListener) {
        eventRouter.removeListener(executionListener);

    }

    @Override
    public void removeListener(WpsFilerefListener filerefListener) {
        eventRouter.removeListener(filerefListener);

    }

    @Override
    public void removeListener(WpsLibraryListener libraryListener) {
        eventRouter.removeListener(libraryListener);

    }

    @Override
    public void removeListener(WpsOdsListener odsListener) {
        eventRouter.removeListener(odsListener);
    }

    @Override
    public OperatingSystemInfo getOperatingSystemInfo() {
        return infoHandler.getOperatingSystemInfo();
    }

    @Override
    public WpsVersion getWpsVersion() {
        return infoHandler.getWpsVersion();
    }

    @Override
    public ServerInfo getServerInfo() {
        return infoHandler.getServerInfo();
    }

    @Override
    public List<NameValuePair> getEnvironmentVariables() {
        return environmentHandler.getEnvironmentVariables();
    }

    @Override
    public String getCurrentWorkingDirectory() {
        return environmentHandler.getCurrentWorkingDirectory();
    }

    @Override
    public void setCurrentWorkingDirectory(String path) throws SetCurrentDirectoryInvalidPathException {
        environmentHandler.setCurrentWorkingDirectory(path);
    }

    @Override
    public String getCharset() {
        return environmentHandler.getCharset();
    }

    @Override
    public List<SystemOptionInfo> getSystemOptionInfos() {
        return systemOptionHandler.getSystemOptionInfos();
    }

    @Override
    public SystemOptionInfo getSystemOptionInfo(String name) throws UnknownSystemOptionException {
        return systemOptionHandler.getSystemOptionInfo(name);
    }

    @Override
    public List<SystemOption> getSystemOptions() {
        return systemOptionHandler.getSystemOptions();
    }

    @Override
    public SystemOption getSystemOption(String name)
            throws UnknownSystemOptionException, IncorrectOptionTypeException {
        return systemOptionHandler.getSystemOption(name);
    }

    @Override
    public void updateSystemOptions(List<SystemOption> options) throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException {
        systemOptionHandler.updateSystemOptions(options);
    }

    @Override
    public void setSystemOption(String name, String value)
            throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException,
            OptionRestrictedException, InvalidOptionValueException {
        systemOptionHandler.setSystemOption(name, value);
    }

    @Override
    public void setSystemOption(String name, int value)
            throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException,
            OptionRestrictedException, InvalidOptionValueException {
        systemOptionHandler.setSystemOption(name, value);
    }

    @Override
    public void setSystemOption(String name, long value)
            throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException,
            OptionRestrictedException, InvalidOptionValueException {
        systemOptionHandler.setSystemOption(name, value);
    }

    @Override
    public void setSystemOption(String name, boolean value)
            throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException,
            OptionRestrictedException, InvalidOptionValueException {
        systemOptionHandler.setSystemOption(name, value);
    }

    @Override
    public List<MacroVar> getMacroVars() {
        return macroHandler.getMacroVars();
    }

    @Override
    public void updateMacroVars(List<NameValuePair> updateVars)
            throws AutomaticMacroVariableException, ReadOnlyMacroVariableException {
        macroHandler.updateMacroVars(updateVars);
    }

    @Override
    public String getMacroVar(String name) {
        return macroHandler.getMacroVar(name);
    }

    @Override
    public void setMacroVar(String name, String value)
            throws AutomaticMacroVariableException, ReadOnlyMacroVariableException {
        macroHandler.setMacroVar(name, value);
    }

    @Override
    public void deleteMacroVar(String name)
            throws AutomaticMacroVariableException, ReadOnlyMacroVariableException {
        macroHandler.deleteMacroVar(name);
    }

    @Override
    public void submit(String command) throws SessionNotInitialisedException {
        // Submission goes over HTTP through the execution handler; progress arrives later as
        // events through the router, not as a return value.
        executionHandler.submit(command);
    }

    @Override
    public void submitFile(String filerefName) throws SessionNotInitialisedException, FilerefNotFoundException {
        executionHandler.submitFile(filerefName);
    }

    @Override
    public SessionState getState() {
        return executionHandler.getState();
    }

    @Override
    public void cancelExecution() {
        executionHandler.cancelExecution();
    }

    @Override
    public Log getLog() {
        return logHandler.getLog();
    }

    @Override
    public Log getLog(int fromLineNumber) {
        return logHandler.getLog(fromLineNumber);
    }

    @Override
    public Log getLog(int fromLineNumber, int maxLines) {
        return logHandler.getLog(fromLineNumber, maxLines);
    }

    @Override
    public void clearLog() {
        logHandler.clearLog();
    }

    @Override
    public List<LogMarker> getLogMarkers() {
        return logHandler.getLogMarkers();
    }

    @Override
    public List<LogMarker> getLogMarkers(int fromIndex) {
        return logHandler.getLogMarkers(fromIndex);
    }

    @Override
    public List<LogMarker> getLogMarkers(int fromIndex, int maxItems) {
        return logHandler.getLogMarkers(fromIndex, maxItems);
    }

    @Override
    public void resetLineNumbers() {
        logHandler.resetLineNumbers();
    }

    @Override
    public void resetInput() {
        executionHandler.resetInput();
    }

    @Override
    public void send(long context, String responseMessage) {
        // The context number from the server's UI request is sent back as the id, which pairs this
        // answer with that request; responseMessage is passed unchanged as the result.
        final UiResponse uiResponse = new UiResponse();
        uiResponse.id = context;
        uiResponse.result = responseMessage;

        // Posted as JSON to the ui-response endpoint, with the response body discarded.
        httpClient.executePostJson(httpClient.url("ui-response"), uiResponse, httpClient::discardResponse);
    }

    public void setBearerToken(String token) {
        // Changes the token held by the shared client, which the handlers use for later requests;
        // an already open stream keeps the header it was built with.
        httpClient.setBearerToken(token);
    }

    public EventRouter eventRouter() {
        // Returns the single router that both event sources feed and that addListener and
        // removeListener change.
        return eventRouter;
    }

    /**
     * Callback target for the EventSource: for each named SSE message it looks up the matching SSE
     * class, reads the JSON data into it with jsonMapper, converts it with the message's last
     * event id and passes the result to the router. It also counts down the open latch that
     * startEventHandler waits on.
     */
    private class EventHandlerImpl implements EventHandler {
        /**
         * Maps SSE event names to the classes their JSON data is read into; a name missing from
         * this table makes parseEvent return null, so that message is ignored.
         */
        private final Map<String, Class<? extends SseEvent>> eventTypes = new HashMap<>();

        public EventHandlerImpl() {
            eventTypes.put("submit-started", SubmitStartedSse.class);
            eventTypes.put("submit-completed", SubmitCompletedSse.class);
            eventTypes.put("percent-include-start", PercentIncludeStartSse.class);
            eventTypes.put("percent-include-end", PercentIncludeEndSse.class);
            eventTypes.put("data-step-start", DataStepStartedSse.class);
            eventTypes.put("data-step-end", DataStepEndedSse.class);
            eventTypes.put("proc-start", ProcStartedSse.class);
            eventTypes.put("proc-end", ProcEndedSse.class);
            eventTypes.put("step-error", StepErrorSse.class);

            eventTypes.put("ods-destination-opened", OdsDestinationOpenedSse.class);
            eventTypes.put("ods-section-added", OdsSectionAddedSse.class);
            eventTypes.put("ods-table-added", OdsTableAddedSse.class);
            eventTypes.put("ods-image-added", OdsImageAddedSse.class);

            eventTypes.put("fileref-assigned", FilerefAssignedSse.class);
            eventTypes.put("fileref-deassigned", FilerefDeassignedSse.class);

            eventTypes.put("libref-assigned", LibraryAssignedSse.class);
            eventTypes.put("libref-deassigned", LibraryDeassignedSse.class);

            eventTypes.put("member-written", MemberWrittenSse.class);
            eventTypes.put("member-deleted", MemberDeletedSse.class);
            eventTypes.put("catalog-entry-written", CatalogEntryWrittenSse.class);
            eventTypes.put("catalog-entry-deleted", CatalogEntryDeletedSse.class);

            eventTypes.put("ui-notify", UiNotifySse.class);
            eventTypes.put("ui-request", UiRequestSse.class);
        }

        /**
         * Non-null only between start and waitForOpen; outside that window onOpen leaves it alone.
         */
        CountDownLatch openLatch = null;

        public void start() {
            openLatch = new CountDownLatch(1);
        }

        public void waitForOpen() {
            boolean result = false;
            try {
                // Waits at most ten seconds for onOpen; an interrupt leaves result false and is
                // treated as a timeout.
                result = openLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // Cleared so that later onOpen calls, such as a reopened connection, skip the latch
            // instead of counting down a stale one.
            openLatch = null;
            if (!result) {
                // Reports the timeout but throws nothing, so init or reattach still returns and
                // events start whenever the stream opens.
                System.err.println("Event stream has not opened");
            }
        }

        @Override
        public void onOpen() {
            if (openLatch != null) {
                openLatch.countDown();
            }
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onMessage(String event, MessageEvent messageEvent) throws Exception {
            // Null means the event name is not in the table; anything that parseEvent throws
            // passes out of onMessage to the EventSource.
            final WpsEvent wpsEvent = parseEvent(event, messageEvent);

            if (wpsEvent == null) {
                return;
            }

            eventRouter.onEvent(wpsEvent);
        }

        @Override
        public void onComment(String ignored) {
        }

        @Override
        public void onError(Throwable t) {
            // Stream errors are only printed; no session state is changed here.
            t.printStackTrace();
        }

        private WpsEvent parseEvent(final String eventType, final MessageEvent event) throws Exception {
            // Matched by the SSE event name, for example "proc-end" selects ProcEndedSse.
            final Class<? extends SseEvent> type = eventTypes.get(eventType);
            if (type == null) {
                return null;
            }

            // The message data is read as JSON into the chosen class; undeclared fields are
            // ignored because of the mapper setup.
            final SseEvent sseEvent = jsonMapper.readValue(event.getData(), type);

            // The stream's own last event id is passed into the converted event; lastEventId is
            // not updated here, since only the poller uses it.
            return sseEvent.convert(event.getLastEventId());
        }
    }
}
