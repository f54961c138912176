/*
 * Reloads the service's preferences from each received intent and reposts the status when the icon
 * setting has changed.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbebex.fakegps.FakeGPSService;

public final class ServiceReceiver extends BroadcastReceiver {
  final FakeGPSService service;

  public ServiceReceiver(FakeGPSService service) {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // The old value must be captured before loadPreferences can change the static flag.
    boolean showIcon = FakeGPSService.showIcon;
    service.loadPreferences(intent);

    if (showIcon != FakeGPSService.showIcon)
      FakeGPSService.postStatus(service, service.statusText);
  }
}
