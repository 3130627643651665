// Stand-in for owt.base.ActionCallback (Open WebRTC Toolkit; no registry serves it): the result of an
// asynchronous action.
package owt.base;

public interface ActionCallback<T> {
    void onSuccess(T result);

    void onFailure(OwtError error);
}
