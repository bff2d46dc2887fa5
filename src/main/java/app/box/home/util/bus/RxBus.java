/*
 * Each key maps to a list of serialized PublishSubjects. register adds one and returns it,
 * unregister removes that same object, and post delivers to every subject under the key. Subjects
 * do not replay, so a value posted before register is never seen.
 */
package app.box.home.util.bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Keyed event bus: each register gets its own subject under the key, and post reaches every
 * subject under it.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Map<String, List<Subject<Object>>> mSubjects = new HashMap<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public synchronized Observable<Object> register(String key) {
        // toSerialized lets post be called from any thread without overlapping onNext calls on one
        // subject.
        Subject<Object> subject = PublishSubject.create().toSerialized();
        mSubjects.computeIfAbsent(key, k -> new ArrayList<>()).add(subject);
        return subject;
    }

    public synchronized void unregister(String key, Observable<Object> observable) {
        List<Subject<Object>> subjects = mSubjects.get(key);
        if (subjects != null) {
            subjects.remove(observable);
        }
    }

    public void post(String key, Object value) {
        List<Subject<Object>> subjects;
        synchronized (this) {
            // Copies the list under the lock and emits outside it, so a subscriber may register or
            // unregister during delivery. An unknown key posts nothing.
            subjects = new ArrayList<>(mSubjects.getOrDefault(key, new ArrayList<>()));
        }
        for (Subject<Object> subject : subjects) {
            subject.onNext(value);
        }
    }
}
