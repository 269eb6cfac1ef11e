// Stand-in for Fabric Loader, not the real one.
package standin.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.lang.classfile.AnnotationValue;
import java.lang.classfile.Attributes;
import java.lang.classfile.ClassFile;
import java.lang.classfile.ClassHierarchyResolver;
import java.lang.classfile.ClassModel;
import java.lang.classfile.CodeModel;
import java.lang.classfile.MethodModel;
import java.lang.classfile.attribute.RuntimeVisibleAnnotationsAttribute;
import java.lang.constant.ClassDesc;
import java.lang.constant.ConstantDescs;
import java.lang.constant.MethodTypeDesc;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import standin.Mixins;

/**
 * Applies a mixin class to the stand-in's own target methods through the hooks in {@link Mixins}.
 * Supported: {@code @Inject(at = @At("RETURN"))} with a CallbackInfoReturnable and
 * {@code @ModifyVariable(at = @At("HEAD"), argsOnly = true, name = ...)}. No target is woven:
 * the mixin's handler methods are copied into a new class as static methods that take the target
 * object as their first argument (where {@code this} was), and the hooks call those.
 */
final class MixinApplier {

    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String MODIFY_VARIABLE = "Lorg/spongepowered/asm/mixin/injection/ModifyVariable;";

    private MixinApplier() {
    }

    /** Applies the mixin class {@code className} (binary name) found through {@code loader}. */
    static void apply(String className, ClassLoader loader) throws ReflectiveOperationException, IOException {
        ClassModel model = ClassFile.of().parse(readClass(className, loader));
        List<Class<?>> targets = targetsOf(model, loader);
        if (targets.isEmpty()) {
            throw new IllegalStateException("no @Mixin target on " + className);
        }
        Class<?> mixin = Class.forName(className, false, loader);
        Class<?> applied = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup())
                .defineClass(staticCopy(model, loader));
        for (Method handler : mixin.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            ModifyVariable modify = handler.getAnnotation(ModifyVariable.class);
            if (inject == null && modify == null) {
                continue;
            }
            Class<?>[] params = handler.getParameterTypes();
            Class<?>[] staticParams = new Class<?>[params.length + 1];
            staticParams[0] = Object.class;
            System.arraycopy(params, 0, staticParams, 1, params.length);
            Method copy = applied.getMethod(handler.getName(), staticParams);
            for (Class<?> target : targets) {
                if (inject != null) {
                    registerInject(className, target, inject, copy, params.length);
                } else {
                    registerModify(className, target, modify, copy);
                }
            }
        }
    }

    /** {@code @Inject} at RETURN: the handler gets the target's arguments and a CallbackInfoReturnable. */
    private static void registerInject(String mixin, Class<?> target, Inject inject, Method copy, int paramCount) {
        for (At at : inject.at()) {
            require("RETURN".equals(at.value()), mixin + ": only @At(\"RETURN\") is supported for @Inject");
        }
        for (String method : inject.method()) {
            String name = checkTarget(mixin, target, method);
            Mixins.addReturn(target, name, (self, args, result) -> {
                CallbackInfoReturnable<Object> cir = new CallbackInfoReturnable<>(name, inject.cancellable(), result);
                Object[] call = new Object[paramCount + 1];
                call[0] = self;
                if (paramCount > 1) {
                    System.arraycopy(args, 0, call, 1, paramCount - 1);
                }
                call[paramCount] = cir;
                invoke(copy, call);
            });
        }
    }

    /** {@code @ModifyVariable} at HEAD on a named argument: the handler's result replaces it. */
    private static void registerModify(String mixin, Class<?> target, ModifyVariable modify, Method copy) {
        require("HEAD".equals(modify.at().value()) && modify.argsOnly() && modify.name().length > 0,
                mixin + ": only @ModifyVariable(at = @At(\"HEAD\"), argsOnly = true, name = ...) is supported");
        for (String method : modify.method()) {
            String name = checkTarget(mixin, target, method);
            for (String argument : modify.name()) {
                Mixins.addArgument(target, name, argument, (self, value) -> invoke(copy, self, value));
            }
        }
    }

    /** The method name of a target reference ("name" or "name(desc)"); it must exist on the target. */
    private static String checkTarget(String mixin, Class<?> target, String method) {
        int paren = method.indexOf('(');
        String name = paren < 0 ? method : method.substring(0, paren);
        require(Arrays.stream(target.getDeclaredMethods()).anyMatch(m -> m.getName().equals(name)),
                mixin + ": target method " + target.getName() + "." + name + " not found");
        return name;
    }

    private static Object invoke(Method method, Object... args) {
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException re) {
                throw re;
            }
            if (e.getCause() instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    private static byte[] readClass(String className, ClassLoader loader) throws IOException {
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new IOException("mixin class not found: " + className);
            }
            return in.readAllBytes();
        }
    }

    /** The classes named by @Mixin (class retention, so read from the class file). */
    private static List<Class<?>> targetsOf(ClassModel model, ClassLoader loader) throws ClassNotFoundException {
        List<Class<?>> targets = new ArrayList<>();
        var attribute = model.findAttribute(Attributes.runtimeInvisibleAnnotations());
        if (attribute.isEmpty()) {
            return targets;
        }
        for (var annotation : attribute.get().annotations()) {
            if (!annotation.className().equalsString(MIXIN)) {
                continue;
            }
            for (var element : annotation.elements()) {
                if (!(element.value() instanceof AnnotationValue.OfArray array)) {
                    continue;
                }
                for (AnnotationValue value : array.values()) {
                    if (value instanceof AnnotationValue.OfClass type) {
                        targets.add(Class.forName(binaryName(type.classSymbol()), false, loader));
                    } else if (value instanceof AnnotationValue.OfString text) {
                        targets.add(Class.forName(text.stringValue().replace('/', '.'), false, loader));
                    }
                }
            }
        }
        return targets;
    }

    private static String binaryName(ClassDesc desc) {
        String d = desc.descriptorString();
        return d.substring(1, d.length() - 1).replace('/', '.');
    }

    /**
     * A new class NAME$Applied in the mixin's package holding each handler method as a public
     * static method whose first parameter (slot 0, formerly {@code this}) is the target object.
     * The code is copied instruction by instruction, so its stack maps are worked out anew.
     */
    private static byte[] staticCopy(ClassModel model, ClassLoader loader) {
        ClassDesc name = ClassDesc.of(binaryName(model.thisClass().asSymbol()) + "$Applied");
        ClassHierarchyResolver resolver = ClassHierarchyResolver.ofResourceParsing(loader)
                .orElse(ClassHierarchyResolver.defaultResolver());
        return ClassFile.of(ClassFile.ClassHierarchyResolverOption.of(resolver)).build(name, cb -> {
            cb.withFlags(ClassFile.ACC_PUBLIC | ClassFile.ACC_FINAL | ClassFile.ACC_SYNTHETIC);
            cb.withSuperclass(ConstantDescs.CD_Object);
            for (MethodModel method : model.methods()) {
                if (!isHandler(method)) {
                    continue;
                }
                MethodTypeDesc type = method.methodTypeSymbol().insertParameterTypes(0, ConstantDescs.CD_Object);
                CodeModel code = method.code().orElseThrow();
                cb.withMethodBody(method.methodName().stringValue(), type,
                        ClassFile.ACC_PUBLIC | ClassFile.ACC_STATIC, body -> code.forEach(body::with));
            }
        });
    }

    private static boolean isHandler(MethodModel method) {
        return method.findAttribute(Attributes.runtimeVisibleAnnotations())
                .map(RuntimeVisibleAnnotationsAttribute::annotations).orElse(List.of()).stream()
                .anyMatch(a -> a.className().equalsString(INJECT) || a.className().equalsString(MODIFY_VARIABLE));
    }
}
