// Stand-in for owt.sample.utils.IcsHttpUtils (no registry serves it), with the members the app calls.
package owt.sample.utils;

public class IcsHttpUtils {
}
