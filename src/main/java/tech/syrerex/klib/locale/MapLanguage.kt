package tech.syrerex.klib.locale
