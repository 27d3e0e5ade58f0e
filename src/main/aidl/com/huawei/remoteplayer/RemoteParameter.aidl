package com.huawei.remoteplayer;

parcelable RemoteParameter;
