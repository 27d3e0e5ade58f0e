/*
 * Turns a stream of player events into a media state machine that keeps timed state records and
 * notifies listeners. onMediaEvent looks up a handler by the current state and the event type in a
 * table built once in the constructor, and the handler may call changeState, append records to the
 * tracker through createRecord, and call notifyListeners. changeState must run before
 * createRecord, because it closes whichever record is last in the tracker. After every event, all
 * of the event's properties are copied into mediaProperties, so the next event can read the values
 * its predecessor carried.
 */
package com.huawei.analytics.android;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Only the listener map is guarded by a lock; currentState, seeking, mediaProperties and the
 * tracker are read and written without one, so events have to reach onMediaEvent one at a time.
 */
public final class MediaStateMachine {

	private static final Logger log = LoggerFactory.getLogger(MediaStateMachine.class);
	
	/**
	 * Picks the row of the transition table for the next event; it starts at Close and changes
	 * only through changeState, which never sets it to Resume.
	 */
	private MediaStateType currentState;

	/**
	 * True only while a seek that began from Pause is in progress. Play's and Buffer's SeekStart
	 * set it to false, and Pause's sets it to true.
	 */
	private boolean seeking = false;
	
	/**
	 * Receives every record made by createRecord; its last() entry is the record whose end time
	 * the next changeState fills in.
	 */
	private final MediaEventQueue tracker;

	/**
	 * One handler per (state, event type) pair; pairs missing from the table are treated like
	 * ignoreHandler by onMediaEvent.
	 */
	private final Map<StateForwardKey, MediaEventHandler> transitions;
	
	/**
	 * Does nothing at all: no state change, no record and no notification, so the event leaves no
	 * trace apart from the property copy at the end of onMediaEvent.
	 */
	private final MediaEventHandler ignoreHandler = new MediaEventHandler() {
		@Override
		public void handle(MediaEventArgs args, MediaStateEvent eventData, MediaEventType eventType) {
		}
	};



	/**
	 * Holds the last value seen for each property across events; NewProgramHandler reads it to
	 * report the program that is ending, and the Opening listener clears it.
	 */
	private Properties<MediaEventArgType, Object> mediaProperties;

	/**
	 * Lists keep registration order, so listeners for a message type run in the order they were
	 * added.
	 */
	private final Map<MessageType, List<MediaEventListener>> listeners;



	/**
	 * The transition table is filled before anything else, and the Opening listener is registered
	 * here first, so it runs before any listener a caller adds later.
	 */
	public MediaStateMachine(MediaEventQueue tracker) {
		this.tracker = tracker;
		currentState = MediaStateType.Close;
		transitions = new HashMap<StateForwardKey, MediaEventHandler>();
		initTransitions();
		mediaProperties = new Properties<MediaEventArgType, Object>();

		listeners = new HashMap<MessageType, List<MediaEventListener>>();
		addListener(MessageType.Opening, new MediaEventListener() {
			@Override
			public void onEvent(MediaEventArgs args, MessageType messageType) {
				// Wipes the previous program's values; onMediaEvent then refills them from the
				// current event's properties once the handler returns.
				mediaProperties.clear();
			}
		});
	}

	/**
	 * <pre>
	 * 添加事件监听器
	 * </pre>
	 * 
	 * @param messageType 要监听的消息类型
	 * @param listener 监听器
	 */
	public void addListener(MessageType messageType, MediaEventListener listener) {
		// Holds the same lock as notifyListeners, so a listener cannot be added from another
		// thread while a dispatch is iterating the list.
		synchronized (listeners) {
			List<MediaEventListener> listenerList;
			// The list for a message type is created on the first registration; a repeated
			// listener is added again and will be called twice.
			if (listeners.containsKey(messageType)) {
				listenerList = listeners.get(messageType);
			}
			else {
				listenerList = new LinkedList<MediaEventListener>();
				listeners.put(messageType, listenerList);
			}
			listenerList.add(listener);
		}
	}

	/**
	 * <pre>
	 * 触发对应子类型事件通知
	 * </pre>
	 * 
	 * @param args 播放器事件参数
	 * @param messageType 消息类型
	 */
	protected void notifyListeners(MediaEventArgs args, MessageType messageType) {
		// Stamps the state into the args before dispatch; handlers call this after changeState, so
		// listeners see the state being entered, such as Stop for PlayEnd.
		args.setProperty(MediaEventArgType.CurrentState, currentState.toString());
		synchronized (listeners) {
			if (listeners.containsKey(messageType)) {
				for (MediaEventListener listener : listeners.get(messageType)) {
					// A failing listener is logged and skipped, so the listeners after it still
					// run and the handler that notified carries on.
					try {
						listener.onEvent(args, messageType);
					}
					catch (Exception e) {
						log.error("Fail to generate Message, type:" + messageType + ", args:" + args, e);
					}
				}
			}
		}
	}

	/**
	 * <pre>
	 * 创建一条状态事件
	 * </pre>
	 * 
	 * @param args 播放器事件参数
	 * @param status 状态
	 * @param eventType 事件类型
	 * @return 这条状态事件
	 */
	private MediaStateEvent createRecord(MediaEventArgs args, MediaStateType status, MediaEventType eventType) {
		// Starts a record at the event's occur time and stream position (CurrentStreamTime, 0 when
		// absent, widened to double); its end time stays unset until the next changeState or an
		// explicit setEndTime.
		MediaStateEvent eventData = new MediaStateEvent();
		eventData.setEventType(eventType);
		eventData.setEventArgs(args);
		eventData.setState(status);

		eventData.setStartPosition((double) args.getLongProperty(MediaEventArgType.CurrentStreamTime, 0L));
		eventData.setStartTime(args.getOccurTime());
		// Appending makes this record tracker.last(), so the next changeState closes it.
		tracker.add(eventData);

		return eventData;
	}

	/**
	 * <pre>
	 * 修改状态
	 * </pre>
	 * 
	 * @param toState 目标状态
	 * @param time 转移时间点，同时作为上一条状态事件的结束时间点
	 */
	private void changeState(MediaStateType toState, long time) {
		// Closes the last record at the transition time: with a Play record open since 1000 and a
		// BufferStart at 5000, the Play record ends at 5000 and the new Buffer record then starts
		// at 5000.
		MediaStateEvent lastEvent = tracker.last();
		if (lastEvent != null) {
			lastEvent.setEndTime(time);
		}
		log.info("State Change: ({}) ----> ({})", currentState, toState);

		currentState = toState;
	}

	/**
	 * <pre>
	 * 初始状态事件，均按照每一种状态接收到所有事件，不同的类型采用不同的处理器
	 * </pre>
	 */
	private void initTransitions() {
		// Each per-state method registers the eleven player event types for one state; the stat
		// and bitrate methods register their own event types for every state value.
		initCloseTransitions();

		initOpenTransitions();

		initPlayTransitions();

		initBufferTransitions();

		initPauseTransitions();

		initSeekTransitions();

		initStopTransitions();

		initErrorTransitions();

		initStatTransitions();

		initBitrateTransitions();
	}

	private void initBitrateTransitions() {
		// A bitrate switch only informs listeners, in any state, and neither changes state nor
		// adds a record.
		for (MediaStateType stateType : MediaStateType.values()) {
			transitions.put(new StateForwardKey(stateType, MediaEventType.BitrateSwitchEnd), new MediaEventHandler() {
				@Override
				public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
					notifyListeners(param, MessageType.Inform);
				}
			});
		}
	}

    private void initStatTransitions() {
        // One handler instance per stat type is shared by all states, since it holds nothing but
        // its message type.
        StatHandler s1Handler = new StatHandler(MessageType.Stat1S);
        for (MediaStateType state : MediaStateType.values()) {
            transitions.put(new StateForwardKey(state, MediaEventType.Stat1S), s1Handler);
        }

        StatHandler s5Handler = new StatHandler(MessageType.Stat5Min);
        for (MediaStateType state : MediaStateType.values()) {
            transitions.put(new StateForwardKey(state, MediaEventType.Stat5M), s5Handler);
        }
    }

	/**
	 * Close状态响应事件初始化
	 */
	private void initCloseTransitions() {
		// Closed, only Open does anything; every other player event is dropped until a program is
		// opened.
		transitions.put(new StateForwardKey(MediaStateType.Close, MediaEventType.Open), new OpenHandler());
		transitions.put(new StateForwardKey(MediaStateType.Close, MediaEventType.BufferStart), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Close, MediaEventType.BufferEnd), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Close, MediaEventType.Play), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Close, MediaEventType.Pause), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Close, MediaEventType.Resume), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Close, MediaEventType.PlayEnd), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Close, MediaEventType.SeekStart), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Close, MediaEventType.SeekComplete), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Close, MediaEventType.Error), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Close, MediaEventType.Close), ignoreHandler);
	}

	/**
	 * Open状态响应事件初始化
	 */
	private void initOpenTransitions() {
		// An Open while a program is open first reports the current program as ended, then starts
		// the new one.
		transitions.put(new StateForwardKey(MediaStateType.Open, MediaEventType.Open), new NewProgramHandler());
		transitions.put(new StateForwardKey(MediaStateType.Open, MediaEventType.BufferStart), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				// Buffering before play starts adds a Buffer record but keeps the state at Open.
				MediaStateEvent record = createRecord(param, MediaStateType.Buffer, eventType);

				MediaStateEvent playEvent = tracker.findNode(new PlayStateFilter()).getEvent();
				// With no tracked event matching PlayStateFilter, the Buffer record is marked
				// ignored.
				if (playEvent == null) {
					record.setIgnore(true);
				}
			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Open, MediaEventType.BufferEnd), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				// BufferEnd in Open moves to Play without a Play event: a zero-length Buffer
				// record marks the moment, then a hidden, ignored Play record takes over the
				// timing.
				changeState(MediaStateType.Play, param.getOccurTime());
				MediaStateEvent bufferEvent = createRecord(param, MediaStateType.Buffer, eventType);
				bufferEvent.setEndTime(bufferEvent.getStartTime());

				MediaStateEvent playEvent = createRecord(param, MediaStateType.Play, eventType);
				// Hidden keeps this record out of handlePlay's search, so a later Play event still
				// counts as the first one and sends PlayStart.
				playEvent.setHidden(true);
				playEvent.setIgnore(true);
			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Open, MediaEventType.Play), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {

				// Goes through handlePlay, which decides whether this is the first visible Play
				// and sends PlayStart only then.
				handlePlay(param, eventType);
			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Open, MediaEventType.Pause), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				// Pausing before play starts is recorded like any other pause.
				changeState(MediaStateType.Pause, param.getOccurTime());
				createRecord(param, MediaStateType.Pause, eventType);

			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Open, MediaEventType.Resume), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				// Resume marks a zero-length Resume record and continues with a hidden Play
				// record, which here is also marked ignored because play never started.
				changeState(MediaStateType.Play, param.getOccurTime());
				MediaStateEvent resume = createRecord(param, MediaStateType.Resume, eventType);
				resume.setEndTime(resume.getStartTime());
				MediaStateEvent playEvent = createRecord(param, MediaStateType.Play, eventType);
				playEvent.setHidden(true);
				playEvent.setIgnore(true);
			}
		});
		// Seeks cannot start before playback, so both seek events are dropped in Open.
		transitions.put(new StateForwardKey(MediaStateType.Open, MediaEventType.PlayEnd), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Open, MediaEventType.SeekStart), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Open, MediaEventType.SeekComplete), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Open, MediaEventType.Error), new ErrorHandler());
		// Closing from any active state reports the program as ended with reason Close.
		transitions.put(new StateForwardKey(MediaStateType.Open, MediaEventType.Close), new CloseHandler());
	}

	/**
	 * Play状态响应事件初始化
	 */
	private void initPlayTransitions() {
		transitions.put(new StateForwardKey(MediaStateType.Play, MediaEventType.Open), new NewProgramHandler());
		transitions.put(new StateForwardKey(MediaStateType.Play, MediaEventType.BufferStart), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				// Leaving Play for Buffer closes the Play record at the buffer start, so the
				// stalled time lands in the new Buffer record.
				changeState(MediaStateType.Buffer, param.getOccurTime());
				createRecord(param, MediaStateType.Buffer, eventType);
			}
		});
		// A BufferEnd without a preceding BufferStart changes nothing while playing.
		transitions.put(new StateForwardKey(MediaStateType.Play, MediaEventType.BufferEnd), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Play, MediaEventType.Play), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				handlePlay(param, eventType);
			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Play, MediaEventType.Pause), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Pause, param.getOccurTime());
				createRecord(param, MediaStateType.Pause, eventType);

			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Play, MediaEventType.Resume), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Play, param.getOccurTime());
				MediaStateEvent resume = createRecord(param, MediaStateType.Resume, eventType);
				resume.setEndTime(resume.getStartTime());
				// Unlike the Resume from Open, this Play record is hidden but not ignored.
				createRecord(param, MediaStateType.Play, eventType).setHidden(true);

			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Play, MediaEventType.PlayEnd), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				// EndReason is set before the record is made and before both notifications, so the
				// record's args and every listener see "End".
				changeState(MediaStateType.Stop, param.getOccurTime());
				param.setProperty(MediaEventArgType.EndReason, "End");
				createRecord(param, MediaStateType.Stop, eventType);

				notifyListeners(param, MessageType.Complete);
				notifyListeners(param, MessageType.Visit);

			}
		});
		// The seek remembers that it began from Play by clearing seeking, which sends the later
		// SeekComplete or BufferEnd back to Play.
		transitions.put(new StateForwardKey(MediaStateType.Play, MediaEventType.SeekStart), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Seek, param.getOccurTime());
				createRecord(param, MediaStateType.Seek, eventType);
				seeking = false;
			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Play, MediaEventType.SeekComplete), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Play, MediaEventType.Error), new ErrorHandler());
		transitions.put(new StateForwardKey(MediaStateType.Play, MediaEventType.Close), new CloseHandler());
	}

	/**
	 * Buffer状态响应事件初始化
	 */
	private void initBufferTransitions() {
		transitions.put(new StateForwardKey(MediaStateType.Buffer, MediaEventType.Open), new NewProgramHandler());
		transitions.put(new StateForwardKey(MediaStateType.Buffer, MediaEventType.BufferStart), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Buffer, MediaEventType.BufferEnd), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				// Here the Play record is not hidden, so handlePlay will find it and a later Play
				// event will not send PlayStart again.
				changeState(MediaStateType.Play, param.getOccurTime());
				createRecord(param, MediaStateType.Play, eventType);
			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Buffer, MediaEventType.Play), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				handlePlay(param, eventType);
			}
		});
		// Pausing while buffering ends the Buffer record at the pause time.
		transitions.put(new StateForwardKey(MediaStateType.Buffer, MediaEventType.Pause), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Pause, param.getOccurTime());
				createRecord(param, MediaStateType.Pause, eventType);
			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Buffer, MediaEventType.Resume), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Play, param.getOccurTime());
				MediaStateEvent resume = createRecord(param, MediaStateType.Resume, eventType);
				resume.setEndTime(resume.getStartTime());
				createRecord(param, MediaStateType.Play, eventType).setHidden(true);

			}
		});
		// Reaching the end while buffering reports completion just as from Play.
		transitions.put(new StateForwardKey(MediaStateType.Buffer, MediaEventType.PlayEnd), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Stop, param.getOccurTime());
				param.setProperty(MediaEventArgType.EndReason, "End");
				createRecord(param, MediaStateType.Stop, eventType);
				notifyListeners(param, MessageType.Complete);
				notifyListeners(param, MessageType.Visit);
			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Buffer, MediaEventType.SeekStart), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Seek, param.getOccurTime());
				createRecord(param, MediaStateType.Seek, eventType);
				// A seek started from Buffer returns to Play when it completes.
				seeking = false;
			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Buffer, MediaEventType.SeekComplete), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Buffer, MediaEventType.Error), new ErrorHandler());
		transitions.put(new StateForwardKey(MediaStateType.Buffer, MediaEventType.Close), new CloseHandler());
	}

	/**
	 * Pause状态响应事件初始化
	 */
	private void initPauseTransitions() {
		// An Open during a pause still ends the current program through NewProgramHandler.
		transitions.put(new StateForwardKey(MediaStateType.Pause, MediaEventType.Open), new NewProgramHandler());
		transitions.put(new StateForwardKey(MediaStateType.Pause, MediaEventType.BufferStart), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Pause, MediaEventType.BufferEnd), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Pause, MediaEventType.Play), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				handlePlay(param, eventType);
			}
		});
		// A second Pause keeps the first Pause record open instead of starting a new one.
		transitions.put(new StateForwardKey(MediaStateType.Pause, MediaEventType.Pause), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Pause, MediaEventType.Resume), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Play, param.getOccurTime());
				MediaStateEvent resume = createRecord(param, MediaStateType.Resume, eventType);
				resume.setEndTime(resume.getStartTime());
				createRecord(param, MediaStateType.Play, eventType).setHidden(true);
			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Pause, MediaEventType.PlayEnd), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Stop, param.getOccurTime());
				param.setProperty(MediaEventArgType.EndReason, "End");
				createRecord(param, MediaStateType.Stop, eventType);
				notifyListeners(param, MessageType.Complete);
				notifyListeners(param, MessageType.Visit);
			}
		});
		// The seek remembers that it began from Pause, so its end returns to Pause instead of
		// Play.
		transitions.put(new StateForwardKey(MediaStateType.Pause, MediaEventType.SeekStart), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Seek, param.getOccurTime());
				createRecord(param, MediaStateType.Seek, eventType);
				seeking = true;
			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Pause, MediaEventType.SeekComplete), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Pause, MediaEventType.Error), new ErrorHandler());
		transitions.put(new StateForwardKey(MediaStateType.Pause, MediaEventType.Close), new CloseHandler());
	}

	/**
	 * Seek状态响应事件初始化
	 */
	private void initSeekTransitions() {
		transitions.put(new StateForwardKey(MediaStateType.Seek, MediaEventType.Open), new NewProgramHandler());
		transitions.put(new StateForwardKey(MediaStateType.Seek, MediaEventType.BufferStart), ignoreHandler);
		// A BufferEnd can end a seek; the zero-length Buffer record marks the moment, and the
		// hidden record continues in the state the seek began from.
		transitions.put(new StateForwardKey(MediaStateType.Seek, MediaEventType.BufferEnd), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				if (seeking) {
					changeState(MediaStateType.Pause, param.getOccurTime());
					MediaStateEvent bufferEvent = createRecord(param, MediaStateType.Buffer, eventType);
					bufferEvent.setEndTime(bufferEvent.getStartTime());
					MediaStateEvent pauseEvent = createRecord(param, MediaStateType.Pause, eventType);
					pauseEvent.setHidden(true);
				}
				else {
					changeState(MediaStateType.Play, param.getOccurTime());
					MediaStateEvent bufferEvent = createRecord(param, MediaStateType.Buffer, eventType);
					bufferEvent.setEndTime(bufferEvent.getStartTime());
					MediaStateEvent playEvent = createRecord(param, MediaStateType.Play, eventType);
					playEvent.setHidden(true);
				}
			}
		});
		// A Play during a seek ends the seek directly in Play without consulting seeking.
		transitions.put(new StateForwardKey(MediaStateType.Seek, MediaEventType.Play), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				handlePlay(param, eventType);
			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Seek, MediaEventType.Pause), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Pause, param.getOccurTime());
				createRecord(param, MediaStateType.Pause, eventType);
			}
		});
		// Resume ends the seek in Play whatever state the seek began from.
		transitions.put(new StateForwardKey(MediaStateType.Seek, MediaEventType.Resume), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Play, param.getOccurTime());
				MediaStateEvent resume = createRecord(param, MediaStateType.Resume, eventType);
				resume.setEndTime(resume.getStartTime());
				createRecord(param, MediaStateType.Play, eventType).setHidden(true);

			}
		});
		transitions.put(new StateForwardKey(MediaStateType.Seek, MediaEventType.PlayEnd), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				changeState(MediaStateType.Stop, param.getOccurTime());
				param.setProperty(MediaEventArgType.EndReason, "End");
				createRecord(param, MediaStateType.Stop, eventType);
				notifyListeners(param, MessageType.Complete);
				notifyListeners(param, MessageType.Visit);
			}
		});
		// A further SeekStart is dropped, so the Seek record opened by the first one keeps
		// running.
		transitions.put(new StateForwardKey(MediaStateType.Seek, MediaEventType.SeekStart), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Seek, MediaEventType.SeekComplete), new MediaEventHandler() {
			@Override
			public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
				// For a seek started from Pause, playback stays paused: the Seek record is
				// zero-length and a hidden Pause record carries the time; otherwise the same is
				// done with a hidden Play record.
				if (seeking) {
					changeState(MediaStateType.Pause, param.getOccurTime());
					MediaStateEvent seekEvent = createRecord(param, MediaStateType.Seek, eventType);
					seekEvent.setEndTime(seekEvent.getStartTime());
					MediaStateEvent pauseEvent = createRecord(param, MediaStateType.Pause, eventType);
					pauseEvent.setHidden(true);
				}
				else {
					changeState(MediaStateType.Play, param.getOccurTime());
					MediaStateEvent seekEvent = createRecord(param, MediaStateType.Seek, eventType);
					seekEvent.setEndTime(seekEvent.getStartTime());
					MediaStateEvent playEvent = createRecord(param, MediaStateType.Play, eventType);
					playEvent.setHidden(true);
				}
			}
		});
		// Errors and closes during a seek end the program like in the other active states.
		transitions.put(new StateForwardKey(MediaStateType.Seek, MediaEventType.Error), new ErrorHandler());
		transitions.put(new StateForwardKey(MediaStateType.Seek, MediaEventType.Close), new CloseHandler());
	}

	/**
	 * Stop状态响应事件初始化
	 */
	private void initStopTransitions() {
		// After Stop, a new Open starts a program without another Complete, since PlayEnd already
		// sent one.
		transitions.put(new StateForwardKey(MediaStateType.Stop, MediaEventType.Open), new OpenHandler());
		transitions.put(new StateForwardKey(MediaStateType.Stop, MediaEventType.BufferStart), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Stop, MediaEventType.BufferEnd), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Stop, MediaEventType.Play), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Stop, MediaEventType.Pause), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Stop, MediaEventType.Resume), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Stop, MediaEventType.PlayEnd), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Stop, MediaEventType.SeekStart), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Stop, MediaEventType.SeekComplete), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Stop, MediaEventType.Error), ignoreHandler);
		// Stop was entered through PlayEnd, which already sent Complete, so this close sends only
		// Visit.
		transitions.put(new StateForwardKey(MediaStateType.Stop, MediaEventType.Close), new StopCloseHandler());
	}

	/**
	 * Error状态响应事件初始化
	 */
	private void initErrorTransitions() {
		// After an error, only Open and Close do anything; the error already reported the program
		// as complete.
		transitions.put(new StateForwardKey(MediaStateType.Error, MediaEventType.Open), new OpenHandler());
		transitions.put(new StateForwardKey(MediaStateType.Error, MediaEventType.BufferStart), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Error, MediaEventType.BufferEnd), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Error, MediaEventType.Play), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Error, MediaEventType.Pause), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Error, MediaEventType.Resume), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Error, MediaEventType.PlayEnd), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Error, MediaEventType.SeekStart), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Error, MediaEventType.SeekComplete), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Error, MediaEventType.Error), ignoreHandler);
		transitions.put(new StateForwardKey(MediaStateType.Error, MediaEventType.Close), new StopCloseHandler());

	}

	/**
	 * <pre>
	 * 事件处理入口，通过该函数进入状态机处理流程
	 * </pre>
	 * 
	 * @param args 播放器事件参数
	 */
	public void onMediaEvent(MediaEventArgs args) {
		// Reads the event type from the args; the handler choice depends on that and on
		// currentState alone.
		MediaEventType eventType = (MediaEventType) args.getProperty(MediaEventArgType.EventType);
		// The last record is handed to the handler as context; the handlers here make new records
		// instead of editing it.
		MediaStateEvent eventData = tracker.last();
		
		StateForwardKey key = new StateForwardKey(currentState, eventType);
		// Pairs with no entry fall back to doing nothing, so unknown event types do no harm.
		MediaEventHandler handler = ignoreHandler;
		if (transitions.containsKey(key)) {
			handler = transitions.get(key);
		}
		// A handler failure is logged and not rethrown, so the property copy below still runs.
		try {
			handler.handle(args, eventData, eventType);
		}
		catch (Exception e) {
			log.error("fail to process media event, args=" + args, e);
		}

		log.debug("succeed to process media event, current state=({}), args=({})", currentState, args);

		// Runs after the handler, so handlers reading mediaProperties see values from earlier
		// events, not this one.
		args.iterate(new Properties.IteratorCallback() {
			@Override
			public boolean iterate(Object propertyName, Object value) {
				return setMediaProperty((MediaEventArgType) propertyName, value);
			}
		});
	}

	/**
	 * Returns true for every property, so no property is skipped.
	 */
	private boolean setMediaProperty(MediaEventArgType property, Object value) {
		mediaProperties.setProperty(property, value);
		return true;
	}

	/**
	 * 收到Play消息的处理
	 * 
	 * @param args 播放器事件参数
	 * @param eventType 事件类型
	 */
	private void handlePlay(MediaEventArgs args, MediaEventType eventType) {
		// Any Play moves to Play first, which ends the previous record at this event's time.
		changeState(MediaStateType.Play, args.getOccurTime());

		// Searches before the new record is added, so only earlier Play records that are not
		// hidden count.
		MediaStateEvent historyPlayEvent = tracker.findLastNode(new BaseEventFilter() {
			@Override
			public boolean matches(MediaStateEvent event) {
				return event.getState().equals(MediaStateType.Play) && !event.isHidden();
			}
		}).getEvent();

		// With no earlier visible Play record this is the first real play, so PlayStart goes out
		// after the record is made; a replay after a pause, say, only adds a record.
		if (historyPlayEvent == null) {
			createRecord(args, MediaStateType.Play, eventType);
			notifyListeners(args, MessageType.PlayStart);
		}
		else {
			createRecord(args, MediaStateType.Play, eventType);
		}

	}

	/**
	 * Ends the current program and opens the next one within a single Open event.
	 */
	final class NewProgramHandler implements MediaEventHandler {
		@Override
		public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
			// Keeps the new program's identity from the incoming event so it can be put back after
			// the old one is reported.
			String lastTitle = param.getStringProperty(MediaEventArgType.MediaTitle);
			String lastUrl = param.getStringProperty(MediaEventArgType.MediaUrl);
			String lastCategory = param.getStringProperty(MediaEventArgType.MediaCategory);
			String lastSize = param.getStringProperty(MediaEventArgType.VideoSize);

			// Puts the previous program's title, URL, category and size on the args, so Complete
			// and Visit describe the program that is ending, not the one being opened.
			param.setProperty(MediaEventArgType.MediaTitle, mediaProperties.getStringProperty(MediaEventArgType.MediaTitle));
			param.setProperty(MediaEventArgType.MediaUrl, mediaProperties.getStringProperty(MediaEventArgType.MediaUrl));
			param.setProperty(MediaEventArgType.MediaCategory, mediaProperties.getStringProperty(MediaEventArgType.MediaCategory));
			param.setProperty(MediaEventArgType.VideoSize, mediaProperties.getStringProperty(MediaEventArgType.VideoSize));

			// This reason stays on the args, so the Opening listeners and the copy into
			// mediaProperties see it as well.
			param.setProperty(MediaEventArgType.EndReason, "New Program");

			// No Stop record is made; the Stop state lasts only until the changeState to Open
			// below, and both calls end the last record at the same time.
			changeState(MediaStateType.Stop, param.getOccurTime());
			notifyListeners(param, MessageType.Complete);
			notifyListeners(param, MessageType.Visit);

			// Restores the new program's values so the Open record and the Opening listeners
			// describe the new program.
			param.setProperty(MediaEventArgType.MediaTitle, lastTitle);
			param.setProperty(MediaEventArgType.MediaUrl, lastUrl);
			param.setProperty(MediaEventArgType.MediaCategory, lastCategory);
			param.setProperty(MediaEventArgType.VideoSize, lastSize);

			// These values are cleared again by the Opening listener and then copied back from the
			// args once the handler returns.
			mediaProperties.setProperty(MediaEventArgType.MediaTitle, lastTitle);
			mediaProperties.setProperty(MediaEventArgType.MediaUrl, lastUrl);
			mediaProperties.setProperty(MediaEventArgType.MediaCategory, lastCategory);
			mediaProperties.setProperty(MediaEventArgType.VideoSize, lastSize);

			// Enters Open and makes an Open record, whose start time equals the end time just set
			// on the old program's last record.
			changeState(MediaStateType.Open, param.getOccurTime());
			createRecord(param, MediaStateType.Open, eventType);
			notifyListeners(param, MessageType.Opening);
		}
	}

	/**
	 * Starts a program from Close, Stop or Error, where nothing is still running, so no completion
	 * is reported before Opening.
	 */
	final class OpenHandler implements MediaEventHandler {
		@Override
		public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
			String lastTitle = param.getStringProperty(MediaEventArgType.MediaTitle);
			String lastUrl = param.getStringProperty(MediaEventArgType.MediaUrl);
			String lastCategory = param.getStringProperty(MediaEventArgType.MediaCategory);
			String lastSize = param.getStringProperty(MediaEventArgType.VideoSize);

			mediaProperties.setProperty(MediaEventArgType.MediaTitle, lastTitle);
			mediaProperties.setProperty(MediaEventArgType.MediaUrl, lastUrl);
			mediaProperties.setProperty(MediaEventArgType.MediaCategory, lastCategory);
			mediaProperties.setProperty(MediaEventArgType.VideoSize, lastSize);

			changeState(MediaStateType.Open, param.getOccurTime());
			createRecord(param, MediaStateType.Open, eventType);
			notifyListeners(param, MessageType.Opening);
		}
	}

	/**
	 * Ends the program with reason "Error"; in the Error state only Open or Close is acted on
	 * afterwards.
	 */
	final class ErrorHandler implements MediaEventHandler {
		@Override
		public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
			param.setProperty(MediaEventArgType.EndReason, "Error");
			changeState(MediaStateType.Error, param.getOccurTime());
			createRecord(param, MediaStateType.Error, eventType);
			notifyListeners(param, MessageType.Complete);
			notifyListeners(param, MessageType.Visit);
		}
	}

	/**
	 * Closes a running program, so completion is reported along with the visit.
	 */
	final class CloseHandler implements MediaEventHandler {
		@Override
		public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
			param.setProperty(MediaEventArgType.EndReason, "Close");
			changeState(MediaStateType.Close, param.getOccurTime());
			createRecord(param, MediaStateType.Close, eventType);
			notifyListeners(param, MessageType.Complete);
			notifyListeners(param, MessageType.Visit);
		}
	}

	/**
	 * Closes after Stop or Error; both entries already sent Complete, so only Visit is sent.
	 */
	final class StopCloseHandler implements MediaEventHandler {
		@Override
		public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
			param.setProperty(MediaEventArgType.EndReason, "Close");
			changeState(MediaStateType.Close, param.getOccurTime());
			createRecord(param, MediaStateType.Close, eventType);
			notifyListeners(param, MessageType.Visit);
		}
	}

    /**
     * Forwards periodic stat events in every state without changing state or adding records.
     */
    final class StatHandler implements MediaEventHandler {
        private MessageType messageType;

        public StatHandler(MessageType messageType) {
            // Only the two stat message types are accepted; anything else fails here rather than
            // when an event arrives.
            if (!(MessageType.Stat1S.equals(messageType) || MessageType.Stat5Min.equals(messageType))) {
                throw new IllegalArgumentException();
            }

            this.messageType = messageType;
        }

        @Override
        public void handle(MediaEventArgs param, MediaStateEvent eventData, MediaEventType eventType) {
            // Uses the message type fixed at construction, so the same event type always reaches
            // the same listeners.
            notifyListeners(param, messageType);
        }
    }

}
