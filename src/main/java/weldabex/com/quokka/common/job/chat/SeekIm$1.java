/*
 * Receives the built SeekIm file descriptor, stores it in SeekIm.descriptor and registers no
 * extensions.
 */
package weldabex.com.quokka.common.job.chat;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

final class SeekIm$1
        implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
    @Override
    public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
        SeekIm.descriptor = root;
        return null;
    }
}
