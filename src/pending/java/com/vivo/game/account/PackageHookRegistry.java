/*
 * Declares reflective handles onto the hidden PackageParser classes so other code can reach their
 * non-public fields. Each nested holder names its target class, marks static PackageHook fields
 * with the name of the field to bind, and passes itself and that class to ReflectRegistry.register
 * in its static initializer. Registration therefore runs only when a holder class is first
 * initialized, which happens on first access to one of its static members.
 */
package com.vivo.game.account;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageParser;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;

import java.util.List;

public class PackageHookRegistry {
    /**
     * Plain reference to the parser class itself; it carries no field handles.
     */
    public static Class packageParserClass = PackageParser.class;

    public static class ActivityFields {
        /**
         * Target class for the activity holder, whose only handle binds the info field.
         */
        public static Class activityClass = PackageParser.Activity.class;

        @ReflectField(value = "info")
        public static PackageHook<ActivityInfo> activityInfoField;

        static {
            ReflectRegistry.register(ActivityFields.class, activityClass);
        }
    }

    public static class PackageFields {
        public static Class packageClass = PackageParser.Package.class;

        /**
         * Raw List types leave any cast of the hidden element classes to the code that reads them.
         */
        @ReflectField(value = "activities")
        public static PackageHook<List> activitiesField;

        @ReflectField(value = "permissions")
        public static PackageHook<List> permissionsField;

        @ReflectField(value = "packageName")
        public static PackageHook<String> packageNameField;

        @ReflectField(value = "protectedBroadcasts")
        public static PackageHook<List<String>> protectedBroadcastsField;

        @ReflectField(value = "providers")
        public static PackageHook<List> providersField;

        @ReflectField(value = "mSigningDetails")
        public static PackageHook<Object> signingDetailsField;

        static {
            ReflectRegistry.register(PackageFields.class, packageClass);
        }
    }

    public static class ProviderFields {
        public static Class providerClass = PackageParser.Provider.class;

        @ReflectField(value = "info")
        public static PackageHook<ProviderInfo> providerInfoField;

        static {
            ReflectRegistry.register(ProviderFields.class, providerClass);
        }
    }

    public static class ServiceFields {
        public static Class serviceClass = PackageParser.Service.class;

        @ReflectField(value = "info")
        public static PackageHook<ServiceInfo> serviceInfoField;

        static {
            ReflectRegistry.register(ServiceFields.class, serviceClass);
        }
    }

    public static class SigningDetailsFields {
        public static Class signingDetailsClass = PackageParser.SigningDetails.class;


        @ReflectField(value = "pastSigningCertificates")
        public static PackageHook<Signature[]> pastSigningCertificatesField;

        @ReflectField(value = "signatures")
        public static PackageHook<Signature[]> signaturesField;

        static {
            ReflectRegistry.register(SigningDetailsFields.class, signingDetailsClass);
        }
    }
}
