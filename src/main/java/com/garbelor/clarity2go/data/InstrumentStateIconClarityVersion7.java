/*
 * Maps the status text an instrument reports, in any of six languages, to an InstrumentStateIcon.
 * getCode is the entry point: it first tests two English prefixes, then either runs the parser of
 * the language already remembered for the instrument id or tries the six per-language parsers in a
 * fixed order, caching the first language whose parser gives a non-null icon. Each parser returns
 * CLOSED for null, empty or its own closed text, returns RUNNING, WAITING, READY, ERROR or
 * DISABLED for a recognised text, and returns null otherwise. The language cache is static, is
 * shared by all callers and lasts until clearLanguageCache empties it.
 */
package com.garbelor.clarity2go.data;

import android.util.Log;
import android.util.SparseArray;

import com.garbelor.clarity2go.data.entity.Instrument;

/**
 * Has only static members: the state texts per language, the language codes kept in the cache, and
 * the parsing methods that compare a state text against them.
 */
public class InstrumentStateIconClarityVersion7 {
    /**
     * Log tag used by clearLanguageCache.
     */
    private static final String TAG = "InstrumentStateIconClarityVersion7";
    /**
     * Maps an instrument id to the language code, EN to RUS below, detected from its state text.
     * getCode writes an entry only when no entry exists yet, so an entry is never overwritten; an
     * instrument whose reported language changes keeps its old parser until clearLanguageCache
     * runs.
     */
    private static SparseArray<Integer> instrumentLanguageCache = new SparseArray<>();

    // EN
    public static final String CONNECTION_ERROR_EN = "Connection between";
    /**
     * Texts in each block are compared in one of two ways: startsWith, which is case-sensitive and
     * allows any trailing text, or equalsIgnoreCase, which needs the whole string. The English
     * connection-error and monitoring-disabled texts are tested only as prefixes, and only in
     * getCode.
     */
    public static final String MONITORING_IS_DISABLED_EN = "Monitoring is disabled";
    /**
     * Matched as a prefix, so "Running 3/10" still maps to RUNNING, but "running" in lower case
     * does not, because startsWith does not ignore case.
     */
    public static final String RUNNING_EN = "Running";
    public static final String SENDING_METHOD_EN = "Sending Method";
    /**
     * CONTROL_EN and CONTROL_ESP are the same text "Control". getCodeEN runs first during
     * detection, so an instrument reporting it is cached as EN.
     */
    public static final String CONTROL_EN = "Control";
    public static final String STOPPING_EN = "Stopping";
    public static final String NOT_READY_EN = "Not ready";
    public static final String WAITING_FOR_READY_EN = "Waiting for ready";
    public static final String WAITING_FOR_INJECTION_EN = "Waiting for injection";
    public static final String IDLE_EN = "Idle";
    public static final String WAITING_FOR_EXTERNAL_START_EN = "Waiting for external start";
    /**
     * Compared only as a whole string. "Waiting" alone gives READY, while "Waiting for injection"
     * is caught earlier by its own exact match in the WAITING branch.
     */
    public static final String WAITING_EN = "Waiting";
    public static final String READY_EN = "Ready";
    public static final String SEQUENCE_PAUSED_EN = "Sequence Paused";
    /**
     * Compared ignoring case. A match, like an empty or null text, makes getCodeEN return CLOSED.
     */
    public static final String CLOSED_EN = "Instrument is Closed";
    public static final String COMMUNICATION_ERROR_EN = "Communication Error";
    public static final String DISABLED_EN = "Disabled";

    // DEU
    public static final String CONNECTION_ERROR_DEU = "Die Verbindung zwischen";
    public static final String MONITORING_IS_DISABLED_DEU = "Monitoring ist deaktiviert";
    public static final String RUNNING_DEU = "Messung";
    public static final String SENDING_METHOD_DEU = "Methode übertragen";
    public static final String CONTROL_DEU = "Steuerung";
    public static final String STOPPING_DEU = "Anhalten";
    public static final String NOT_READY_DEU = "Nicht bereit";
    public static final String WAITING_FOR_READY_DEU = "Warte auf Bereitschaft";
    public static final String WAITING_FOR_INJECTION_DEU = "Warten auf Injektion";
    public static final String IDLE_DEU = "Leerlauf";
    public static final String WAITING_FOR_EXTERNAL_START_DEU = "Auf externes Startsignal warten";
    public static final String WAITING_DEU = "Wartend";
    public static final String READY_DEU = "Bereit";
    public static final String SEQUENCE_PAUSED_DEU = "Sequenz unterbrochen";
    /**
     * Matched only by getCodeDEU. During detection getCodeEN returns null for "Instrument ist
     * geschlossen", then getCodeDEU returns CLOSED, so the instrument is cached as DEU.
     */
    public static final String CLOSED_DEU = "Instrument ist geschlossen";
    public static final String COMMUNICATION_ERROR_DEU = "Kommunikationsfehler";
    public static final String DISABLED_DEU = "Deaktiviert";

    // ESP
    public static final String CONNECTION_ERROR_ESP = "La Conexión entre";
    /**
     * Tested as a prefix in getCodeESP, so any state text that begins with it maps to DISABLED.
     */
    public static final String MONITORING_IS_DISABLED_ESP = "El Monitoreo está";
    public static final String RUNNING_ESP = "Ejecutándose";
    public static final String SENDING_METHOD_ESP = "Enviando el método";
    public static final String CONTROL_ESP = "Control";
    public static final String STOPPING_ESP = "Interrumpiendo";
    public static final String NOT_READY_ESP = "No está listo";
    public static final String WAITING_FOR_READY_ESP = "Esperando a que esté listo";
    public static final String WAITING_FOR_INJECTION_ESP = "En espera de la inyección";
    public static final String IDLE_ESP = "En reposo";
    public static final String WAITING_FOR_EXTERNAL_START_ESP = "En espera del inicio externo";
    public static final String WAITING_ESP = "En espera";
    public static final String READY_ESP = "Listo";
    public static final String SEQUENCE_PAUSED_ESP = "Secuencia pausada";
    public static final String CLOSED_ESP = "El instrumento está cerrado";
    public static final String COMMUNICATION_ERROR_ESP = "Error de comunicación";
    public static final String DISABLED_ESP = "Desactivado";

    // FRA
    public static final String CONNECTION_ERROR_FRA = "La connexion entre";
    public static final String MONITORING_IS_DISABLED_FRA = "Le contrôle est désactivé";
    public static final String RUNNING_FRA = "En Exécution";
    public static final String SENDING_METHOD_FRA = "Envoie de la méthode";
    public static final String CONTROL_FRA = "Contrôle";
    public static final String STOPPING_FRA = "Mise à l'arrêt";
    public static final String NOT_READY_FRA = "Pas Prêt";
    public static final String WAITING_FOR_READY_FRA = "Attente de prêt";
    public static final String WAITING_FOR_INJECTION_FRA = "Attente de l'injection";
    public static final String IDLE_FRA = "Repos";
    public static final String WAITING_FOR_EXTERNAL_START_FRA = "Attente du départ externe";
    public static final String WAITING_FRA = "Attente";
    public static final String READY_FRA = "Prêt";
    public static final String SEQUENCE_PAUSED_FRA = "Séquence en Pause";
    public static final String CLOSED_FRA = "L'Instrument est Fermé";
    public static final String COMMUNICATION_ERROR_FRA = "Erreur de Communication";
    public static final String DISABLED_FRA = "Désactivé";

    // CHS
    public static final String CONNECTION_ERROR_CHS = "与Clarity2go";
    /**
     * Both this and the connection-error text are tested with contains in getCodeCHS, so they may
     * appear anywhere in the state text, not only at its start.
     */
    public static final String MONITORING_IS_DISABLED_CHS = "监控关闭";
    /**
     * Both running texts are tested as prefixes, so any state that starts with RUNNING_1_CHS maps
     * to RUNNING.
     */
    public static final String RUNNING_1_CHS = "运行";
    public static final String RUNNING_2_CHS = "运行中";
    public static final String SENDING_METHOD_CHS = "正在发送方法";
    public static final String CONTROL_CHS = "控制";
    public static final String STOPPING_CHS = "停止";
    public static final String NOT_READY_CHS = "未就绪";
    public static final String WAITING_FOR_READY_CHS = "等待就绪";
    public static final String WAITING_FOR_INJECTION_CHS = "等待进样";
    public static final String IDLE_CHS = "等待状态";
    public static final String WAITING_FOR_EXTERNAL_START_CHS = "等待外部启动";
    /**
     * WAITING_1_CHS is also the start of WAITING_FOR_READY_CHS and IDLE_CHS. Those two are tested
     * first in the WAITING branch, so "等待就绪" gives WAITING, while "等待" alone fails every WAITING
     * test and gives READY.
     */
    public static final String WAITING_1_CHS = "等待";
    public static final String WAITING_2_CHS = "等待中";
    public static final String READY_CHS = "准备";
    public static final String SEQUENCE_PAUSED_CHS = "序列暂停";
    public static final String CLOSED_CHS = "仪器关闭";
    public static final String COMMUNICATION_ERROR_CHS = "通信错误";
    public static final String DISABLED_CHS = "禁用";

    // RUS
    public static final String CONNECTION_ERROR_RUS = "Потеряна связь";
    /**
     * Tested as a prefix in getCodeRUS, so any state text that begins with it maps to DISABLED.
     */
    public static final String MONITORING_IS_DISABLED_RUS = "Возможность пользоваться";
    public static final String RUNNING_RUS = "Задание выполняется";
    public static final String SENDING_METHOD_RUS = "Метод передается";
    public static final String CONTROL_RUS = "Управление";
    public static final String STOPPING_RUS = "Останавливается";
    public static final String NOT_READY_RUS = "Не готов";
    public static final String WAITING_FOR_READY_RUS = "Ожидание сигнала о готовности";
    public static final String WAITING_FOR_INJECTION_RUS = "Ожидание введения";
    public static final String IDLE_RUS = "Дежурный режим";
    public static final String WAITING_FOR_EXTERNAL_START_RUS = "Ожидание команды запуска от внешнего устройства";
    public static final String WAITING_RUS = "Ожидание";
    public static final String READY_RUS = "Готов";
    public static final String SEQUENCE_PAUSED_RUS = "Приостановка выполнения серии анализов";
    public static final String CLOSED_RUS = "Прибор закрыт";
    public static final String COMMUNICATION_ERROR_RUS = "Ошибка связи с прибором";
    public static final String DISABLED_RUS = "Запрещено";

    /**
     * Language codes kept as cache values and used in the switch in getCode; these six are the
     * only values ever put into the cache.
     */
    public static final int EN = 1;
    public static final int DEU = 2;
    public static final int ESP = 3;
    public static final int FRA = 4;
    public static final int CHS = 5;
    public static final int RUS = 6;

    /**
     * Return state icon name which corresponds state string
     *
     * @param instrument instrument which state gets parced to state icon
     * @return corresponded state icon
     */
    public static InstrumentStateIcon getCode(Instrument instrument) {
        // Both English prefixes are tested before the cache, so they apply whatever language the
        // instrument is cached as. They are tested here because getCodeEN has no branch for them
        // and would return null. A connection-error text maps to ERROR and a
        // monitoring-disabled text maps to DISABLED, as in the other languages.
        int instrumentId = instrument.getId();
        // Read once so every test below sees the same text. The English prefix tests call
        // startsWith on it directly, so here it must be non-null, whereas the per-language parsers
        // also accept null.
        String instrumentState = instrument.getInstrumentState();

        // startsWith is case-sensitive, so only texts that begin exactly with "Connection between"
        // match here.
        if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.CONNECTION_ERROR_EN)) {
            return InstrumentStateIcon.ERROR;
        } else if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.MONITORING_IS_DISABLED_EN)) {
            return InstrumentStateIcon.DISABLED;
        }

        // Fast path: once a language is known for this id, only that language's parser runs. If
        // that parser finds no match, the result is null; no other language is tried and the cache
        // entry stays as it is.
        if (instrumentLanguageCache.get(instrumentId) != null) {
            // Unboxes the cached Integer. A value outside the six codes would fall out of the
            // switch to the final return null.
            switch (instrumentLanguageCache.get(instrumentId)) {
                case RUS:
                    return getCodeRUS(instrumentState);
                case EN:
                    return getCodeEN(instrumentState);
                case DEU:
                    return getCodeDEU(instrumentState);
                case ESP:
                    return getCodeESP(instrumentState);
                case FRA:
                    return getCodeFRA(instrumentState);
                case CHS:
                    return getCodeCHS(instrumentState);
            }
        } else {
            // Detect the state language and remember it for this instrument
            InstrumentStateIcon instrumentStateIcon = getCodeEN(instrumentState);
            if (instrumentStateIcon != null) {
                // An empty state is CLOSED in every language, so it leaves the language unknown.
                if (!instrumentState.isEmpty()) {
                    // A text equal to CLOSED_EN is not empty, so it is cached as EN here even
                    // though its icon is CLOSED.
                    instrumentLanguageCache.put(instrumentId, EN);
                }
                return instrumentStateIcon;
            } else {
                instrumentStateIcon = getCodeDEU(instrumentState);
                if (instrumentStateIcon != null) {
                    // Caching happens only when a parser returns non-null. A text that no parser
                    // knows leaves the id uncached, so detection runs again on the next call.
                    instrumentLanguageCache.put(instrumentId, DEU);
                    return instrumentStateIcon;
                } else {
                    instrumentStateIcon = getCodeESP(instrumentState);
                    if (instrumentStateIcon != null) {
                        instrumentLanguageCache.put(instrumentId, ESP);
                        return instrumentStateIcon;
                    } else {
                        instrumentStateIcon = getCodeFRA(instrumentState);
                        if (instrumentStateIcon != null) {
                            instrumentLanguageCache.put(instrumentId, FRA);
                            return instrumentStateIcon;
                        } else {
                            instrumentStateIcon = getCodeCHS(instrumentState);
                            if (instrumentStateIcon != null) {
                                instrumentLanguageCache.put(instrumentId, CHS);
                                return instrumentStateIcon;
                            } else {
                                // Russian is tried last; if it also returns null, the chain falls
                                // through to the final return null.
                                instrumentStateIcon = getCodeRUS(instrumentState);
                                if (instrumentStateIcon != null) {
                                    instrumentLanguageCache.put(instrumentId, RUS);
                                    return instrumentStateIcon;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when no parser recognises the text, either during detection or with a cached
        // language, so callers must handle a null icon.
        return null;
    }

    /**
     * Parses an English state text without touching the cache. The first branch whose test matches
     * gives the icon, in the order RUNNING, WAITING, READY, ERROR, DISABLED. It has no test for
     * the connection-error or monitoring-disabled prefixes, so a direct call with those texts
     * returns null.
     */
    public static InstrumentStateIcon getCodeEN(String instrumentState) {
        // Null, empty or the closed text in any case skip all other tests and go to the else
        // branch, which returns CLOSED.
        if (instrumentState != null &&
                !instrumentState.equals("") &&
                !instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.CLOSED_EN)) {
            // "Running" with any suffix, or an exact sending-method, control or stopping text,
            // gives RUNNING.
            if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.RUNNING_EN) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.SENDING_METHOD_EN) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.CONTROL_EN) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.STOPPING_EN)) {
                return InstrumentStateIcon.RUNNING;
            } else if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.NOT_READY_EN) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.WAITING_FOR_READY_EN) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FOR_INJECTION_EN) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.IDLE_EN) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FOR_EXTERNAL_START_EN)) {
                // The not-ready and waiting-for-ready texts are prefixes, so "Not ready
                // (detector)" lands here, while the other three must match as whole strings.
                return InstrumentStateIcon.WAITING;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_EN) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.READY_EN) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.SEQUENCE_PAUSED_EN)) {
                // The exact waiting, ready and sequence-paused texts give READY. This is tested
                // after WAITING, so a longer waiting text never reaches here.
                return InstrumentStateIcon.READY;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.COMMUNICATION_ERROR_EN)) {
                return InstrumentStateIcon.ERROR;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.DISABLED_EN)) {
                return InstrumentStateIcon.DISABLED;
            }
        } else {
            // Also returned for null, so getCodeEN never returns null when the text is missing or
            // empty.
            return InstrumentStateIcon.CLOSED;
        }

        // Reached when the text is neither closed nor a known English state, which getCode takes
        // as "not English" during detection.
        return null;
    }

    /**
     * Same structure and branch order as getCodeEN, using the German texts. Unlike getCodeEN, it
     * also tests the connection-error and monitoring-disabled texts as prefixes, inside the ERROR
     * and DISABLED branches.
     */
    public static InstrumentStateIcon getCodeDEU(String instrumentState) {
        if (instrumentState != null &&
                !instrumentState.equals("") &&
                !instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.CLOSED_DEU)) {
            if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.RUNNING_DEU) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.SENDING_METHOD_DEU) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.CONTROL_DEU) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.STOPPING_DEU)) {
                return InstrumentStateIcon.RUNNING;
            } else if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.NOT_READY_DEU) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.WAITING_FOR_READY_DEU) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FOR_INJECTION_DEU) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.IDLE_DEU) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FOR_EXTERNAL_START_DEU)) {
                return InstrumentStateIcon.WAITING;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_DEU) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.READY_DEU) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.SEQUENCE_PAUSED_DEU)) {
                return InstrumentStateIcon.READY;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.COMMUNICATION_ERROR_DEU) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.CONNECTION_ERROR_DEU)) {
                return InstrumentStateIcon.ERROR;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.DISABLED_DEU) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.MONITORING_IS_DISABLED_DEU)) {
                return InstrumentStateIcon.DISABLED;
            }
        } else {
            return InstrumentStateIcon.CLOSED;
        }

        return null;
    }

    /**
     * Spanish counterpart of getCodeDEU, with the same checks and branch order. During detection
     * it runs only after getCodeEN and getCodeDEU returned null, so a text shared with English,
     * such as "Control", never reaches it.
     */
    public static InstrumentStateIcon getCodeESP(String instrumentState) {
        if (instrumentState != null &&
                !instrumentState.equals("") &&
                !instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.CLOSED_ESP)) {
            if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.RUNNING_ESP) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.SENDING_METHOD_ESP) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.CONTROL_ESP) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.STOPPING_ESP)) {
                return InstrumentStateIcon.RUNNING;
            } else if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.NOT_READY_ESP) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.WAITING_FOR_READY_ESP) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FOR_INJECTION_ESP) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.IDLE_ESP) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FOR_EXTERNAL_START_ESP)) {
                return InstrumentStateIcon.WAITING;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_ESP) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.READY_ESP) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.SEQUENCE_PAUSED_ESP)) {
                return InstrumentStateIcon.READY;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.COMMUNICATION_ERROR_ESP) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.CONNECTION_ERROR_ESP)) {
                return InstrumentStateIcon.ERROR;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.DISABLED_ESP) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.MONITORING_IS_DISABLED_ESP)) {
                return InstrumentStateIcon.DISABLED;
            }
        } else {
            return InstrumentStateIcon.CLOSED;
        }

        return null;
    }

    /**
     * French counterpart of getCodeDEU, with the same checks and branch order; it is the fourth
     * parser tried during detection.
     */
    public static InstrumentStateIcon getCodeFRA(String instrumentState) {
        if (instrumentState != null &&
                !instrumentState.equals("") &&
                !instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.CLOSED_FRA)) {
            if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.RUNNING_FRA) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.SENDING_METHOD_FRA) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.CONTROL_FRA) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.STOPPING_FRA)) {
                return InstrumentStateIcon.RUNNING;
            } else if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.NOT_READY_FRA) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.WAITING_FOR_READY_FRA) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FOR_INJECTION_FRA) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.IDLE_FRA) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FOR_EXTERNAL_START_FRA)) {
                return InstrumentStateIcon.WAITING;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FRA) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.READY_FRA) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.SEQUENCE_PAUSED_FRA)) {
                return InstrumentStateIcon.READY;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.COMMUNICATION_ERROR_FRA) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.CONNECTION_ERROR_FRA)) {
                return InstrumentStateIcon.ERROR;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.DISABLED_FRA) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.MONITORING_IS_DISABLED_FRA)) {
                return InstrumentStateIcon.DISABLED;
            }
        } else {
            return InstrumentStateIcon.CLOSED;
        }

        return null;
    }

    /**
     * Chinese parser with the same branch order as the others. It accepts two running texts and
     * two waiting texts, and it uses contains rather than startsWith for the connection-error and
     * monitoring-disabled texts. For these texts equalsIgnoreCase works as exact equality, since
     * Chinese characters have no case.
     */
    public static InstrumentStateIcon getCodeCHS(String instrumentState) {
        if (instrumentState != null &&
                !instrumentState.equals("") &&
                !instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.CLOSED_CHS)) {
            if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.RUNNING_1_CHS) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.RUNNING_2_CHS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.SENDING_METHOD_CHS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.CONTROL_CHS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.STOPPING_CHS)) {
                return InstrumentStateIcon.RUNNING;
            } else if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.NOT_READY_CHS) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.WAITING_FOR_READY_CHS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FOR_INJECTION_CHS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.IDLE_CHS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FOR_EXTERNAL_START_CHS)) {
                return InstrumentStateIcon.WAITING;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_1_CHS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_2_CHS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.READY_CHS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.SEQUENCE_PAUSED_CHS)) {
                return InstrumentStateIcon.READY;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.COMMUNICATION_ERROR_CHS) ||
                    instrumentState.contains(InstrumentStateIconClarityVersion7.CONNECTION_ERROR_CHS)) {
                return InstrumentStateIcon.ERROR;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.DISABLED_CHS) ||
                    instrumentState.contains(InstrumentStateIconClarityVersion7.MONITORING_IS_DISABLED_CHS)) {
                return InstrumentStateIcon.DISABLED;
            }
        } else {
            return InstrumentStateIcon.CLOSED;
        }

        return null;
    }

    /**
     * Russian parser with the same checks and branch order as getCodeDEU. It is tried last during
     * detection, so it only sees texts that no other language recognised. equalsIgnoreCase also
     * folds Cyrillic case, so "готов" matches READY_RUS, while the startsWith tests stay
     * case-sensitive.
     */
    public static InstrumentStateIcon getCodeRUS(String instrumentState) {
        if (instrumentState != null &&
                !instrumentState.equals("") &&
                !instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.CLOSED_RUS)) {
            if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.RUNNING_RUS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.SENDING_METHOD_RUS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.CONTROL_RUS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.STOPPING_RUS)) {
                return InstrumentStateIcon.RUNNING;
            } else if (instrumentState.startsWith(InstrumentStateIconClarityVersion7.NOT_READY_RUS) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.WAITING_FOR_READY_RUS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FOR_INJECTION_RUS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.IDLE_RUS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_FOR_EXTERNAL_START_RUS)) {
                return InstrumentStateIcon.WAITING;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.WAITING_RUS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.READY_RUS) ||
                    instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.SEQUENCE_PAUSED_RUS)) {
                return InstrumentStateIcon.READY;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.COMMUNICATION_ERROR_RUS) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.CONNECTION_ERROR_RUS)) {
                return InstrumentStateIcon.ERROR;
            } else if (instrumentState.equalsIgnoreCase(InstrumentStateIconClarityVersion7.DISABLED_RUS) ||
                    instrumentState.startsWith(InstrumentStateIconClarityVersion7.MONITORING_IS_DISABLED_RUS)) {
                return InstrumentStateIcon.DISABLED;
            }
        } else {
            return InstrumentStateIcon.CLOSED;
        }

        return null;
    }

    /**
     * Clear language cache
     */
    public static void clearLanguageCache() {
        Log.i(TAG, "Clear language cache");
        // After clearing, each instrument's language is detected again on its next getCode call;
        // this is the only way a changed instrument language is picked up.
        instrumentLanguageCache.clear();
    }
}
