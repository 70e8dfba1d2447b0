/*
 * Fills MainActivity's injected fields from its launch intent. inject casts the target, then reads
 * the auto-launch flag, the tab id and the tab index. For each one, the field's current value is
 * the default when the extra is missing, so a field set before injection survives an intent
 * without that extra.
 */
package com.quavafen.flashlamp.module.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import java.lang.Object;
import java.lang.Override;

/**
 * The @Autowired injector of {@link MainActivity}, as arouter-compiler writes it (checked in:
 * arouter-compiler 1.5.2 fails on a build without the support library, and MainActivity is Kotlin).
 */
public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    // The key must match the sender's key exactly, spelled as it stands here.
    substitute.autoLaunch = substitute.getIntent().getBooleanExtra("LAUNCH_FORM_AUTO_LAUNCH", substitute.autoLaunch);
    substitute.tabId = substitute.getIntent().getIntExtra("tabId", substitute.tabId);
    substitute.tabIndex = substitute.getIntent().getIntExtra("tabIndex", substitute.tabIndex);
  }
}
