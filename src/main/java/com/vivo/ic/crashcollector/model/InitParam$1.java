package com.vivo.ic.crashcollector.model;
