// Mercury loader's base load request: what a load task works on (its kinds are the preset, remote and push requests).
package com.meituan.met.mercury.load.repository;

public abstract class BaseLoadRequest {
}
