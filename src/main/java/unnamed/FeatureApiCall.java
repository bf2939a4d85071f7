/*
 * Wraps a TaskApiCall.Builder as a concrete TaskApiCall. The constructor passes the feature list
 * and the auto-manager flag to the base class with null as its third argument. When the call runs,
 * a hands the client and the TaskCompletionSource, unchanged, to the builder's a.
 */
package unnamed;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * {@link TaskApiCall} that runs the remote call held by its builder.
 */
public final class FeatureApiCall extends TaskApiCall {
  public final TaskApiCall.Builder builder;

  public FeatureApiCall(TaskApiCall.Builder builder, Feature[] features, boolean requiresAutoMgr) {
    super(features, requiresAutoMgr, null);
    this.builder = builder;
  }

  @Override
  public final void a(Api.AnyClient client, TaskCompletionSource taskCompletionSource) {
    builder.a.accept(client, taskCompletionSource);
  }
}
